/*
 * Holds how the data sets of one procedure type are to be processed: the procedure type code, a
 * path, a description and ProcessingParameters. The procedure type is named by code, not by id or
 * object. The constructor passes a null registrator id to the base class.
 */
package ch.torrivo.cisd.lims.server.dto;

import ch.torrivo.cisd.lims.base.ProcessingParameters;

/**
 * An instruction of an experiment on how to process the data sets of one procedure type.
 */
public final class ProcessingInstructionDTO extends AbstractRegistratorHolderDTO
{
    private String procedureTypeCode;

    private String path;

    private String description;

    /**
     * Returned as the stored reference, so every holder of this instruction shares the same
     * parameters object.
     */
    private ProcessingParameters parameters;

    public ProcessingInstructionDTO()
    {
        super(null);
    }

    public final String getProcedureTypeCode()
    {
        return procedureTypeCode;
    }

    public final void setProcedureTypeCode(final String procedureTypeCode)
    {
        this.procedureTypeCode = procedureTypeCode;
    }

    public final String getPath()
    {
        return path;
    }

    public final void setPath(final String path)
    {
        this.path = path;
    }

    public final String getDescription()
    {
        return description;
    }

    public final void setDescription(final String description)
    {
        this.description = description;
    }

    public final ProcessingParameters getParameters()
    {
        return parameters;
    }

    public final void setParameters(final ProcessingParameters parameters)
    {
        this.parameters = parameters;
    }
}
