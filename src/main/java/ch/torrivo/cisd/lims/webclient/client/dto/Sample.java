/*
 * Carries a sample to the web client. The full form holds the registrator, properties, and
 * measured and derived data. The parent and top samples are reduced forms that hold only code,
 * type and invalidation. Instances compare by code alone, so sorting an array of samples orders it
 * by code. The getters hand out the stored arrays themselves, not copies.
 */
package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Date;

/**
 * A sample. The samples it was generated from (parent and top) are given with their code, type and
 * invalidation only. The arrays are never <code>null</code>. Samples are ordered by code.
 */
public class Sample implements IsSerializable, Comparable<Sample>
{
    private String code;

    /**
     * Null when the service gives the sample no type.
     */
    private SampleType sampleType;

    /**
     * A reference only: its own parent, top, properties and data are not filled, so the chain of
     * ancestors stops after one step.
     */
    private Sample generatedFrom;

    /**
     * Also a reference only, and null when the service gives no top sample.
     */
    private Sample top;

    /**
     * Null when the sample has no control layout.
     */
    private String controlLayoutCode;

    private Invalidation invalidation;

    private Person registrator;

    private Date registrationDate;

    private SimpleEntityProperty[] properties = new SimpleEntityProperty[0];

    /**
     * Measured and derived data are kept in separate arrays. Both come from the same conversion
     * and default to empty.
     */
    private ExternalData[] measurementData = new ExternalData[0];

    private ExternalData[] derivedData = new ExternalData[0];

    /**
     * Has three states copied as given: TRUE, FALSE, or null for unknown.
     */
    private Boolean inconsistent;

    public Sample()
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

    public SampleType getSampleType()
    {
        return sampleType;
    }

    public void setSampleType(SampleType sampleType)
    {
        this.sampleType = sampleType;
    }

    public Sample getGeneratedFrom()
    {
        return generatedFrom;
    }

    public void setGeneratedFrom(Sample generatedFrom)
    {
        this.generatedFrom = generatedFrom;
    }

    public Sample getTop()
    {
        return top;
    }

    public void setTop(Sample top)
    {
        this.top = top;
    }

    public String getControlLayoutCode()
    {
        return controlLayoutCode;
    }

    public void setControlLayoutCode(String controlLayoutCode)
    {
        this.controlLayoutCode = controlLayoutCode;
    }

    /** @return the invalidation, or <code>null</code> if the sample is valid. */
    public Invalidation getInvalidation()
    {
        return invalidation;
    }

    public void setInvalidation(Invalidation invalidation)
    {
        this.invalidation = invalidation;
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

    public SimpleEntityProperty[] getProperties()
    {
        return properties;
    }

    public void setProperties(SimpleEntityProperty[] properties)
    {
        this.properties = properties;
    }

    public ExternalData[] getMeasurementData()
    {
        return measurementData;
    }

    public void setMeasurementData(ExternalData[] measurementData)
    {
        this.measurementData = measurementData;
    }

    public ExternalData[] getDerivedData()
    {
        return derivedData;
    }

    public void setDerivedData(ExternalData[] derivedData)
    {
        this.derivedData = derivedData;
    }

    /** @return whether the sample is inconsistent, or <code>null</code> if unknown. */
    public Boolean getInconsistent()
    {
        return inconsistent;
    }

    public void setInconsistent(Boolean inconsistent)
    {
        this.inconsistent = inconsistent;
    }

    /**
     * Orders by String.compareTo on the codes, so both codes must be non-null, and the order is by
     * character, not by number: "S10" sorts before "S2". Samples with equal codes compare as 0
     * even when their other fields differ.
     */
    public int compareTo(Sample o)
    {
        return code.compareTo(o.getCode());
    }
}
