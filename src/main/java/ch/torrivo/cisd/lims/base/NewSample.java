/*
 * Carries the data for registering a sample: its code, the code of its sample type, the sample it
 * is generated from, its control layout and its property values. The code is written with setCode
 * but read back only through getSampleCriteria, which returns it unchanged.
 */
package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.io.Serializable;

public class NewSample implements IEntityPropertiesHolder, Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private String sampleTypeCode;

    /**
     * Held as a string, whereas Sample holds the same link as a Sample object.
     */
    private String generatedFrom;

    private String controlLayoutCode;

    private SimpleEntityProperty[] properties;

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getSampleTypeCode()
    {
        return sampleTypeCode;
    }

    public void setSampleTypeCode(String sampleTypeCode)
    {
        this.sampleTypeCode = sampleTypeCode;
    }

    public String getGeneratedFrom()
    {
        return generatedFrom;
    }

    public void setGeneratedFrom(String generatedFrom)
    {
        this.generatedFrom = generatedFrom;
    }

    public String getControlLayoutCode()
    {
        return controlLayoutCode;
    }

    public void setControlLayoutCode(String controlLayoutCode)
    {
        this.controlLayoutCode = controlLayoutCode;
    }

    public SimpleEntityProperty[] getProperties()
    {
        return properties;
    }

    public void setProperties(SimpleEntityProperty[] properties)
    {
        this.properties = properties;
    }

    /** Returns the code of the new sample. */
    public String getSampleCriteria()
    {
        // Returns null if setCode was never called.
        return code;
    }
}
