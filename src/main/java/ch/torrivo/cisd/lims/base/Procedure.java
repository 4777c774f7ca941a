/*
 * Links a procedure type and an experiment with two sample arrays, the samples taken in and those
 * produced. All are plain settable references that start as null.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

public class Procedure implements Serializable
{
    private static final long serialVersionUID = 1L;

    private ProcedureType procedureType;

    private Experiment experiment;

    /**
     * Arrays are stored as given, so a caller that still holds the array can change what this
     * procedure reports.
     */
    private Sample[] resultSamples;

    private Sample[] inputSamples;

    public ProcedureType getProcedureType()
    {
        return procedureType;
    }

    public void setProcedureType(ProcedureType procedureType)
    {
        this.procedureType = procedureType;
    }

    public Experiment getExperiment()
    {
        return experiment;
    }

    public void setExperiment(Experiment experiment)
    {
        this.experiment = experiment;
    }

    public Sample[] getResultSamples()
    {
        return resultSamples;
    }

    public void setResultSamples(Sample[] resultSamples)
    {
        this.resultSamples = resultSamples;
    }

    /** The control layouts the procedure takes as input. */
    public Sample[] getInputSamples()
    {
        return inputSamples;
    }

    public void setInputSamples(Sample[] inputSamples)
    {
        this.inputSamples = inputSamples;
    }
}
