/*
 * Lets the base provider match experiment property values by key instead of by database ID. The
 * constructor loads all base experiments once and attaches their projects, building an ID-indexed
 * table. tryTranslate and getKey read that table to turn an experiment into a key, and
 * createKeyExtractor turns each ExperimentPropertyFiller into a key of the same shape. Filler keys
 * always use the provider's groupId. tryTranslate yields null for experiments whose project
 * belongs to another group, so those never match a filler.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.collections.IKeyExtractor;
import ch.torrivo.cisd.common.collections.TableMap;
import ch.torrivo.cisd.common.utilities.AbstractHashable;
import ch.torrivo.cisd.lims.base.ExperimentPropertyFiller;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IProjectDAO;
import ch.torrivo.cisd.lims.server.dto.BaseExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.ICodeAndIDHolder;
import ch.torrivo.cisd.lims.server.dto.ProjectDTO;
import ch.torrivo.cisd.lims.server.dto.PropertyTypeDTO;
import ch.torrivo.cisd.lims.server.util.KeyExtractorFactory;

import java.util.List;

/**
 * A <i>IPropertyValueProvider</i> for experiment properties.
 */
final class ExperimentPropertyValueProvider extends AbstractPropertyValueProvider
{
    /**
     * Fillers carry no group of their own, so this group is put into every filler key and decides
     * which experiments tryTranslate accepts.
     */
    private final long groupId;

    /**
     * Filled once in the constructor; experiments created afterwards are not in the table.
     */
    private final TableMap<Long, BaseExperimentDTO> experimentsByID;
    
    /**
     * A key described as "group: experiment [project]", so it tells apart experiments whose codes
     * repeat across groups. For example, group "G", experiment "E1" and project "P" give "G: E1
     * [P]". Keys are ordered by that string.
     */
    private final class ExperimentKeyWithCode implements IKey, Comparable<ExperimentKeyWithCode>
    {
        private final BaseExperimentDTO experiment;

        ExperimentKeyWithCode(BaseExperimentDTO experiment)
        {
            this.experiment = experiment;
        }

        public final String getUniqueDescription()
        {
            ProjectDTO project = experiment.getProject();
            String groupCode = project.getGroup().getCode();
            return groupCode + ": " + experiment.getCode() + " [" + project.getCode() + "]";
        }

        public final int compareTo(ExperimentKeyWithCode other)
        {
            return getUniqueDescription().compareTo(other.getUniqueDescription());
        }
    }

    /**
     * Projects must be attached before the table is built, since tryTranslate and the key
     * descriptions read each experiment's project.
     */
    public ExperimentPropertyValueProvider(PropertyTypeDTO propertyType, IDAOFactory daoFactory,
            String untypedDefaultValueOrNull,
            ch.torrivo.cisd.lims.base.EntityPropertyFiller[] fillers, long groupId)
    {
        super(propertyType, daoFactory.getVocabularyDAO(), untypedDefaultValueOrNull);
        this.groupId = groupId;
        List<BaseExperimentDTO> baseExperiments =
                daoFactory.getExperimentDAO().listBaseExperiments(false);
        enrichWithProject(daoFactory.getProjectDAO(), baseExperiments);
        experimentsByID =
                new TableMap<Long, BaseExperimentDTO>(baseExperiments,
                        KeyExtractorFactory.getBaseExperimentByIdKeyExtractor());

        setEntityPropertyFillers(fillers);
    }

    /**
     * Every experiment must have a project ID that resolves to a listed project; this is only
     * checked by assertions.
     */
    private final void enrichWithProject(IProjectDAO projectDAO,
            List<BaseExperimentDTO> experiments)
    {
        List<ProjectDTO> projects = projectDAO.listProjects(null);
        TableMap<Long, ProjectDTO> projectsByID =
                new TableMap<Long, ProjectDTO>(projects,
                        KeyExtractorFactory.getProjectByIdKeyExtractor());
        for (BaseExperimentDTO experiment : experiments)
        {
            Long projectID = experiment.getProjectID();
            assert projectID != null : String.format("No project id specified for experiment "
                    + "code '%s'.", experiment.getCode());
            ProjectDTO project = projectsByID.tryGet(projectID);
            assert project != null : String.format("No project found for id '%d'.", projectID);
            experiment.setProject(project);
        }
    }

    // implements abstract method
    @Override
    protected final IKeyExtractor<IKey, ch.torrivo.cisd.lims.base.EntityPropertyFiller> createKeyExtractor()
    {
        return new IKeyExtractor<IKey, ch.torrivo.cisd.lims.base.EntityPropertyFiller>()
            {
                public final IKey getKey(
                        ch.torrivo.cisd.lims.base.EntityPropertyFiller entityPropertyFiller)
                {
                    // Other filler kinds are rejected with IllegalArgumentException, because only
                    // ExperimentPropertyFiller supplies a project code.
                    if (entityPropertyFiller instanceof ExperimentPropertyFiller == false)
                    {
                        throw new IllegalArgumentException("Not of type "
                                + ExperimentPropertyFiller.class.getName() + ": "
                                + entityPropertyFiller.getClass());
                    }
                    ExperimentPropertyFiller propertyFiller =
                            (ExperimentPropertyFiller) entityPropertyFiller;
                    return new ExperimentKey(propertyFiller.getEntityCode(),
                            propertyFiller.getProjectCode(), groupId);
                }
            };
    }

    // implements abstract method
    @Override
    protected final IKey tryTranslate(ICodeAndIDHolder codeAndIDHolder)
    {
        // The experiment must be in the table loaded at construction. The returned key has the
        // same fields (experiment code, project code, group ID) as a filler key, so the two can be
        // compared.
        BaseExperimentDTO experiment = experimentsByID.tryGet(codeAndIDHolder.getId());
        assert experiment != null : "Experiment can not be null.";
        ProjectDTO project = experiment.getProject();
        assert project != null : "Unspecified project.";
        if (project.getGroupId().equals(groupId) == false)
        {
            return null;
        }
        return new ExperimentKey(experiment.getCode(), project.getCode(), project.getGroupId());
    }

    /**
     * Does no group filtering, unlike tryTranslate. The ID must be in the table, or the key's
     * description will fail on the missing experiment.
     */
    public final IKey getKey(ICodeAndIDHolder codeAndIDHolder)
    {
        BaseExperimentDTO experiment = experimentsByID.tryGet(codeAndIDHolder.getId());
        return new ExperimentKeyWithCode(experiment);
    }
    
    /**
     * The description leaves out the group, which is fixed for one provider.
     */
    private static class ExperimentKey extends AbstractHashable implements IKey
    {
        private final String experimentCode;

        private final String projectCode;

        private final long groupId;

        ExperimentKey(String experimentCode, String projectCode, long groupId)
        {
            this.experimentCode = experimentCode;
            this.projectCode = projectCode;
            this.groupId = groupId;
        }

        public final String getExperimentCode()
        {
            return experimentCode;
        }

        public final String getProjectCode()
        {
            return projectCode;
        }

        public final long getGroupId()
        {
            return groupId;
        }

        public final String getUniqueDescription()
        {
            return experimentCode + " [" + projectCode + "]";
        }
    }
}
