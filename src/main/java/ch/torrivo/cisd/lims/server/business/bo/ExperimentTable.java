/*
 * Holds the base experiments of the session's group as one mutable list that load fills and the
 * other methods then work on in place. filterBy drops the entries that fail a given criterion. The
 * enrichWith methods fetch related projects, registrators, study objects, properties and types
 * through the DAOs and set them on each entry. load must run first: until then the list is null,
 * iteration yields nothing and getBaseExperiments fails its assertion. The table is read-only, so
 * save always throws.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.collections.TableMap;
import ch.torrivo.cisd.lims.base.TimeInterval;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.BaseExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentTypeDTO;
import ch.torrivo.cisd.lims.server.dto.ProjectDTO;
import ch.torrivo.cisd.lims.server.util.KeyExtractorFactory;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class ExperimentTable extends AbstractBusinessObject implements IExperimentTable
{
    /**
     * Null until load runs. filterBy removes entries through this list's iterator, so the list the
     * DAO returns has to support removal.
     */
    private List<BaseExperimentDTO> experiments;

    ExperimentTable(IDAOFactory daoFactory, Session session)
    {
        super(daoFactory, session);
    }

    //
    // IExperimentTable
    //

    public final void load(String experimentTypeCodeOrNull, boolean suppressInvalid)
    {
        // A null type code lists the group's experiments of every type. Otherwise the code is
        // first resolved to a type ID, and the listing is narrowed to that type.
        if (experimentTypeCodeOrNull != null)
        {
            long experimentTypeId =
                    getExperimentTypeDAO().getExperimentTypeIdByCode(experimentTypeCodeOrNull);
            experiments =
                    getExperimentDAO().listBaseExperiments(session.getGroupId(), experimentTypeId,
                            suppressInvalid);
        } else
        {
            experiments =
                    getExperimentDAO().listBaseExperiments(session.getGroupId(), suppressInvalid);
        }
    }

    public final void filterBy(Long projectIDOrNull, Long studyObjectIDOrNull,
            TimeInterval timeIntervalOrNull)
    {
        if (experiments != null)
        {
            Iterator<BaseExperimentDTO> iter = experiments.iterator();
            while (iter.hasNext())
            {
                BaseExperimentDTO experiment = iter.next();
                // A null criterion does not filter. An experiment without a project ID fails a
                // non-null project filter, because Long.equals(null) is false.
                if (projectIDOrNull != null && projectIDOrNull.equals(experiment.getProjectID()) == false)
                {
                    iter.remove();
                    // continue stops after the first failed criterion, so remove is never called
                    // twice for one element, which the iterator would reject.
                    continue;
                }
                if (studyObjectIDOrNull != null
                        && studyObjectIDOrNull.equals(experiment.getStudyObjectID()) == false)
                {
                    iter.remove();
                    continue;
                }
                if (timeIntervalOrNull != null)
                {
                    final Date registrationDate = experiment.getRegistrationDate();
                    final Date lastDataSetDate = experiment.getLastDataSetDate();
                    // An experiment counts as active from its registration to its last data set.
                    // Without a data set, the interval starts and ends at the registration date.
                    TimeInterval activeTimeInterval =
                            new TimeInterval(registrationDate, lastDataSetDate == null ? registrationDate : lastDataSetDate);
                    if (timeIntervalOrNull.overlapsWith(activeTimeInterval) == false)
                    {
                        iter.remove();
                    }
                }
            }
        }
    }

    public final void enrichWithProjectAndGroup()
    {
        if (experiments != null)
        {
            // All projects of the group are fetched once and indexed by ID, so each experiment
            // needs only a map lookup rather than its own query.
            List<ProjectDTO> projects = getProjectDAO().listProjects(session.getGroupId());
            TableMap<Long, ProjectDTO> projectsByID =
                    new TableMap<Long, ProjectDTO>(projects, KeyExtractorFactory
                            .getProjectByIdKeyExtractor());

            for (BaseExperimentDTO experiment : experiments)
            {
                Long projectID = experiment.getProjectID();
                // These checks run only when assertions are enabled; otherwise an experiment whose
                // project is missing from the group's list gets whatever tryGet returns.
                assert projectID != null : String.format("No project id specified for experiment code '%s'.", experiment
                        .getCode());

                ProjectDTO project = projectsByID.tryGet(projectID);
                assert project != null : String.format("No project found for id '%d'.", projectID);

                experiment.setProject(project);
            }
        }
    }

    public final void enrichWithRegistrator()
    {
        if (experiments != null)
        {
            RegistratorFiller.fillRegistratorsFor(experiments, getPersonDAO());
        }
    }

    public final void enrichWithStudyObject()
    {
        if (experiments != null)
        {
            for (BaseExperimentDTO experiment : experiments)
            {
                Long studyObjectID = experiment.getStudyObjectID();
                // Experiments without a study object are left untouched, and each of the others
                // costs one material query.
                if (studyObjectID != null)
                {
                    experiment.setStudyObject(getMaterialDAO().getMaterialById(studyObjectID));
                }
            }
        }
    }

    //
    // IBusinessObject
    //

    public final void save()
    {
        throw new UnsupportedOperationException("Experiment table can not be saved.");
    }

    //
    // Iterable
    //

    public final Iterator<BaseExperimentDTO> iterator()
    {
        // Before load an empty iterator is returned, so iterating an unloaded table is valid and
        // visits nothing.
        return experiments == null ? Collections.<BaseExperimentDTO> emptyList().iterator()
                : experiments.iterator();
    }

    //
    // Query
    //

    public final void enrichWithProperties()
    {
        if (experiments != null)
        {
            EntityPropertyFiller.fillPropertyFor(experiments, getExperimentDAO());
        }
    }

    public final void enrichWithTypes()
    {
        // Every type is compared with every experiment, and an experiment gets the type whose ID
        // equals its type ID; 5 types and 100 experiments make 500 comparisons.
        List<ExperimentTypeDTO> types = getExperimentTypeDAO().listExperimentTypes();
        for (ExperimentTypeDTO type : types)
        {
            for (BaseExperimentDTO experiment : experiments)
            {
                if (experiment.getExperimentTypeID().equals(type.getId()))
                {
                    experiment.setExperimentType(type);
                }
            }
        }
    }

    public final List<BaseExperimentDTO> getBaseExperiments()
    {
        assert experiments != null : "Experiments have not been loaded.";
        // The internal list itself is returned, so changes made through it change this table.
        return experiments;
    }

}
