/*
 * Adds an invalidation, procedures, file properties and processing instructions to what
 * BaseExperimentDTO holds, and passes the registrator id on to it. Each field added here starts
 * null and is only changed by its own setter. Unlike the data arrays of SampleDTO, these arrays
 * have no empty default, so a reader must check them for null before iterating.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * An experiment with its details: invalidation, procedures, attachments and processing
 * instructions.
 */
public final class ExperimentDTO extends BaseExperimentDTO implements IInvalidationHolder
{
    /**
     * Null until setInvalidation is called.
     */
    private InvalidationDTO invalidation;

    /**
     * Null, not an empty array, until setProcedures is called.
     */
    private ProcedureDTO[] procedures;

    private FilePropertyDTO[] fileProperties;

    private ProcessingInstructionDTO[] processingInstructions;

    public ExperimentDTO(final Long registratorID)
    {
        super(registratorID);
    }

    public final InvalidationDTO getInvalidation()
    {
        return invalidation;
    }

    public final void setInvalidation(final InvalidationDTO invalidation)
    {
        this.invalidation = invalidation;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to its elements show in this
     * experiment.
     */
    public final ProcedureDTO[] getProcedures()
    {
        return procedures;
    }

    public final void setProcedures(final ProcedureDTO[] procedures)
    {
        this.procedures = procedures;
    }

    public final FilePropertyDTO[] getFileProperties()
    {
        return fileProperties;
    }

    public final void setFileProperties(final FilePropertyDTO[] fileProperties)
    {
        this.fileProperties = fileProperties;
    }

    public final ProcessingInstructionDTO[] getProcessingInstructions()
    {
        return processingInstructions;
    }

    public final void setProcessingInstructions(
            final ProcessingInstructionDTO[] processingInstructions)
    {
        this.processingInstructions = processingInstructions;
    }
}
