/*
 * Extends BaseExperiment with arrays of procedures, file properties and processing instructions,
 * each stored and returned as given and null until set. The getExperimentInfo methods of
 * ILIMSService return this type. Ordering is inherited, so these arrays never affect compareTo.
 */
package ch.torrivo.cisd.lims.base;

public class Experiment extends BaseExperiment
{
    private static final long serialVersionUID = 1L;

    private Procedure[] procedures;

    private FileProperty[] fileProperties;

    private ProcessingInstruction[] processingInstructions;

    public Procedure[] getProcedures()
    {
        return procedures;
    }

    public void setProcedures(Procedure[] procedures)
    {
        this.procedures = procedures;
    }

    public FileProperty[] getFileProperties()
    {
        return fileProperties;
    }

    public void setFileProperties(FileProperty[] fileProperties)
    {
        this.fileProperties = fileProperties;
    }

    public ProcessingInstruction[] getProcessingInstructions()
    {
        return processingInstructions;
    }

    public void setProcessingInstructions(ProcessingInstruction[] processingInstructions)
    {
        this.processingInstructions = processingInstructions;
    }
}
