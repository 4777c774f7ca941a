/*
 * Carries one experiment from the server to the web client as a GWT-serializable bean with a
 * no-argument constructor and plain accessors. For the explorer list the server's converter fills
 * only the code and the project code. When a single experiment is converted, it fills every field,
 * so in the explorer case the other fields keep their defaults: null, false or empty arrays. The
 * getters hand out the stored arrays themselves, so a caller that changes an element changes this
 * object.
 */
package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Date;

/**
 * An experiment. In the explorer only the code and the project code are set; the experiment
 * content panel gets all fields. The arrays are never <code>null</code>.
 */
public class Experiment implements IsSerializable
{
    private String code;

    private String projectCode;

    /**
     * Set only when the whole experiment is converted, from the group of the experiment's project.
     */
    private String groupCode;

    /**
     * Null when the experiment has no study object.
     */
    private String studyObjectCode;

    /**
     * Null when the service names no registrator.
     */
    private Person registrator;

    private Date registrationDate;

    private boolean invalidated;

    /**
     * The arrays start empty, so an experiment built for the explorer, which never sets them,
     * still hands out zero-length arrays.
     */
    private SimpleEntityProperty[] properties = new SimpleEntityProperty[0];

    private ExperimentAttachment[] attachments = new ExperimentAttachment[0];

    private ProcessingInstruction[] processingInstructions = new ProcessingInstruction[0];

    /**
     * Each input sample appears once, keyed by code, even when several procedures use it. The
     * order is that of first use across the procedures.
     */
    private Sample[] inputSamples = new Sample[0];

    /**
     * Each procedure keeps its own result samples, while the inputs of all procedures are merged
     * into inputSamples.
     */
    private Procedure[] procedures = new Procedure[0];

    public Experiment()
    {
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getProjectCode()
    {
        return projectCode;
    }

    public void setProjectCode(String projectCode)
    {
        this.projectCode = projectCode;
    }

    public String getGroupCode()
    {
        return groupCode;
    }

    public void setGroupCode(String groupCode)
    {
        this.groupCode = groupCode;
    }

    public String getStudyObjectCode()
    {
        return studyObjectCode;
    }

    public void setStudyObjectCode(String studyObjectCode)
    {
        this.studyObjectCode = studyObjectCode;
    }

    public Person getRegistrator()
    {
        return registrator;
    }

    public void setRegistrator(Person registrator)
    {
        this.registrator = registrator;
    }

    public Date getRegistrationDate()
    {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate)
    {
        this.registrationDate = registrationDate;
    }

    public boolean isInvalidated()
    {
        return invalidated;
    }

    public void setInvalidated(boolean invalidated)
    {
        this.invalidated = invalidated;
    }

    public SimpleEntityProperty[] getProperties()
    {
        return properties;
    }

    public void setProperties(SimpleEntityProperty[] properties)
    {
        this.properties = properties;
    }

    public ExperimentAttachment[] getAttachments()
    {
        return attachments;
    }

    public void setAttachments(ExperimentAttachment[] attachments)
    {
        this.attachments = attachments;
    }

    public ProcessingInstruction[] getProcessingInstructions()
    {
        return processingInstructions;
    }

    public void setProcessingInstructions(ProcessingInstruction[] processingInstructions)
    {
        this.processingInstructions = processingInstructions;
    }

    public Sample[] getInputSamples()
    {
        return inputSamples;
    }

    public void setInputSamples(Sample[] inputSamples)
    {
        this.inputSamples = inputSamples;
    }

    public Procedure[] getProcedures()
    {
        return procedures;
    }

    public void setProcedures(Procedure[] procedures)
    {
        this.procedures = procedures;
    }
}
