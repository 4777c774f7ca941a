/*
 * Carries the data for registering an experiment: codes naming its project, type, study object and
 * control layout, a description, cell plates, processing instructions and property values. Every
 * field is a plain settable value that starts as null. getEntityType turns the stored type code
 * into an ExperimentType object that holds just that code.
 */
package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.io.Serializable;

public class NewExperiment implements IEntityPropertiesHolder, Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private String projectCode;

    private String experimentTypeCode;

    private String studyObjectCode;

    private String studyObjectTypeCode;

    private String controlLayoutCode;

    private String description;

    /**
     * Kept as the array given, not copied, and null until set.
     */
    private String[] cellPlates;

    /**
     * Stored by reference like the other arrays, so later changes to the caller's array show here.
     */
    private ProcessingInstruction[] processingInstructions;

    private SimpleEntityProperty[] properties;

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

    public String getExperimentTypeCode()
    {
        return experimentTypeCode;
    }

    public void setExperimentTypeCode(String experimentTypeCode)
    {
        this.experimentTypeCode = experimentTypeCode;
    }

    public String getStudyObjectCode()
    {
        return studyObjectCode;
    }

    public void setStudyObjectCode(String studyObjectCode)
    {
        this.studyObjectCode = studyObjectCode;
    }

    public String getStudyObjectTypeCode()
    {
        return studyObjectTypeCode;
    }

    public void setStudyObjectTypeCode(String studyObjectTypeCode)
    {
        this.studyObjectTypeCode = studyObjectTypeCode;
    }

    public String getControlLayoutCode()
    {
        return controlLayoutCode;
    }

    public void setControlLayoutCode(String controlLayoutCode)
    {
        this.controlLayoutCode = controlLayoutCode;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String[] getCellPlates()
    {
        return cellPlates;
    }

    public void setCellPlates(String[] cellPlates)
    {
        this.cellPlates = cellPlates;
    }

    public ProcessingInstruction[] getProcessingInstructions()
    {
        return processingInstructions;
    }

    public void setProcessingInstructions(ProcessingInstruction[] processingInstructions)
    {
        this.processingInstructions = processingInstructions;
    }

    public SimpleEntityProperty[] getProperties()
    {
        return properties;
    }

    public void setProperties(SimpleEntityProperty[] properties)
    {
        this.properties = properties;
    }

    /** Returns the experiment type named by the experiment type code. */
    public ExperimentType getEntityType()
    {
        // Builds a fresh ExperimentType on each call, so callers get distinct objects and changing
        // one does not touch this experiment or other results.
        final ExperimentType experimentType = new ExperimentType();
        // Only the code is filled in, e.g. experimentTypeCode "X" gives a type whose code is "X";
        // if the code was never set, the returned type carries a null code.
        experimentType.setCode(experimentTypeCode);
        return experimentType;
    }
}
