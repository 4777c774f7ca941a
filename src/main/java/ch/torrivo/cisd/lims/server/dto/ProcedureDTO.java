/*
 * Holds a procedure with its experiment, kept both as an id and as a loaded object, its procedure
 * type, and two sample arrays. Result samples and input samples are separate fields with their own
 * setters. Nothing here derives one array from the other, so whoever fills the procedure sets
 * both. Every field starts null.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * A procedure of an experiment, of a procedure type, with its input samples. The result samples
 * are its inputs other than control layouts.
 */
public final class ProcedureDTO
{
    private Long id;

    /**
     * setExperiment does not update it. getExperimentID returns this field even when an experiment
     * object with another id is set.
     */
    private Long experimentID;

    private ExperimentDTO experiment;

    private EntityTypeDTO procedureType;

    /**
     * Null, not SampleDTO.EMPTY_ARRAY, until setResultSamples is called.
     */
    private SampleDTO[] resultSamples;

    /**
     * Stored independently of resultSamples, and nothing here checks how the two arrays relate.
     */
    private SampleDTO[] inputSamples;

    public final Long getId()
    {
        return id;
    }

    public final void setId(final Long id)
    {
        this.id = id;
    }

    public final Long getExperimentID()
    {
        return experimentID;
    }

    public final void setExperimentID(final Long experimentID)
    {
        this.experimentID = experimentID;
    }

    public final ExperimentDTO getExperiment()
    {
        return experiment;
    }

    public final void setExperiment(final ExperimentDTO experiment)
    {
        this.experiment = experiment;
    }

    public final EntityTypeDTO getProcedureType()
    {
        return procedureType;
    }

    public final void setProcedureType(final EntityTypeDTO procedureType)
    {
        this.procedureType = procedureType;
    }

    public final SampleDTO[] getResultSamples()
    {
        return resultSamples;
    }

    public final void setResultSamples(final SampleDTO[] resultSamples)
    {
        this.resultSamples = resultSamples;
    }

    public final SampleDTO[] getInputSamples()
    {
        return inputSamples;
    }

    public final void setInputSamples(final SampleDTO[] inputSamples)
    {
        this.inputSamples = inputSamples;
    }
}
