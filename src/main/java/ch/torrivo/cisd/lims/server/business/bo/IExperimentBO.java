package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.ExperimentFileAttachment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.server.dto.ExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentFileAttachmentDTO;

/**
 * Represents an experiment.
 * 
 */
public interface IExperimentBO extends IBusinessObject
{

    /** Fill up the experiment with the information provided by the client. */
    public void fill(NewExperiment newExperiment);

    /**
     * Loads the experiment specified by <var>experimentIdentifier</var>.
     * 
     * @param allowNothingFound If <code>true</code> the experiment is <code>null</code> when none
     *            is found, otherwise a <code>UserFailureException</code> is thrown.
     */
    public void loadByExperimentIdentifier(ExperimentIdentifier experimentIdentifier,
            boolean allowNothingFound);

    /**
     * Loads the experiment specified by the <var>procedureID</var>.
     * 
     * @param allowNothingFound If <code>true</code> the experiment is <code>null</code> when none
     *            is found, otherwise a <code>UserFailureException</code> is thrown.
     */
    public void loadByProcedureID(long procedureID, boolean allowNothingFound);

    /**
     * Loads the experiment specified by <var>experimentIdentifier</var> or <var>sampleCode</var>
     * .
     */
    public void loadByExperimentIdentifierOrSampleCode(ExperimentIdentifier experimentIdentifier,
            String sampleCode);

    /** Loads the attachments for the experiment. */
    public void enrichWithAttachments();

    /** Loads the properties of the materials related to the experiment. */
    public void enrichWithMaterialProperties();

    /** Returns the experiment file attachment. */
    public ExperimentFileAttachmentDTO getExperimentFileAttachment(String experimentFileName,
            int version);

    /** Adds an attachment to the experiment. */
    public void addAttachment(ExperimentFileAttachment experimentFileAttachment);

    /** Returns the experiment represented by this business object. */
    public ExperimentDTO getExperiment();

    /** Loads the processing instructions for the experiment. */
    public void enrichWithProcessingInstructions();

    /** Invalidates the current experiment with a given reason. */
    public void invalidateExperiment(String reason);

    /** Loads the invalidation information */
    public void enrichWithInvalidation();

    /**
     * Loads the properties of this experiment. Interface methods are implicitly public even
     * without the modifier, so implementations must still declare this method public or they will
     * not compile.
     */
    void enrichWithProperties();

}
