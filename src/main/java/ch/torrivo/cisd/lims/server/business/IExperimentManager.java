package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.BaseExperiment;
import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.base.ExperimentFileAttachment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ExperimentPlatesFilter;
import ch.torrivo.cisd.lims.base.ExperimentType;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.QueryRestriction;

/**
 * Business use cases around experiments.
 */
public interface IExperimentManager
{
    /**
     * Returns the experiment with its properties, attachments, processing instructions,
     * invalidation and study object properties.
     */
    public Experiment getExperimentInfo(Session session, ExperimentIdentifier experimentIdentifier)
            throws UserFailureException;

    /**
     * Like {@link #getExperimentInfo}, with the procedures, their plates and control layouts.
     */
    public Experiment getExperimentInfoWithPlates(Session session,
            ExperimentIdentifier experimentIdentifier, ExperimentPlatesFilter filter)
            throws UserFailureException;

    /**
     * Like {@link #getExperimentInfoWithPlates}, with the data sets of the plates.
     */
    public Experiment getExperimentInfoWithDatasets(Session session,
            ExperimentIdentifier experimentIdentifier, ExperimentPlatesFilter filter)
            throws UserFailureException;

    /**
     * Returns the attachment <var>fileName</var> in <var>version</var> (0 for the latest).
     */
    public ExperimentFileAttachment getExperimentFileAttachment(Session session,
            ExperimentIdentifier experimentIdentifier, String fileName, int version)
            throws UserFailureException;

    public void addExperimentAttachment(Session session,
            ExperimentIdentifier experimentIdentifier, ExperimentFileAttachment attachment)
            throws UserFailureException;

    public BaseExperiment[] listExperiments(Session session, QueryRestriction queryRestriction)
            throws UserFailureException;

    public ExperimentType[] listExperimentTypes() throws UserFailureException;

    public void registerExperiments(Session session, NewExperiment[] experiments)
            throws UserFailureException;

    public void invalidateExperiment(Session session, ExperimentIdentifier experimentIdentifier,
            String reasonOrNull) throws UserFailureException;
}
