/*
 * Holds a sample and its links: its type, the sample it was generated from, a top sample, its
 * control layout, an invalidation, a procedure, registration details, properties, two arrays of
 * external data and a flag for inconsistency. Identity rests on the code alone. compareTo, equals
 * and hashCode all use it, so they agree and samples can serve as keys in hash-based or sorted
 * collections. The other fields are plain settable references.
 */
package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.ObjectUtils;

public class Sample implements Comparable<Sample>, Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private SampleType sampleType;

    /**
     * References to other samples; equality ignores them, so two samples with equal codes are
     * equal whatever their parents or top samples.
     */
    private Sample generatedFrom;

    private Sample top;

    private Sample controlLayout;

    private Invalidation invalidation;

    private Procedure procedure;

    private Person registrator;

    private Date registrationDate;

    private SimpleEntityProperty[] properties;

    /**
     * Starts as an empty array so callers can loop over it without a null check, unless a setter
     * is passed null.
     */
    private ExternalData[] measurementData = new ExternalData[0];

    private ExternalData[] derivedData = new ExternalData[0];

    /**
     * A boxed Boolean, so it has three states and stays null until set.
     */
    private Boolean inconsistent;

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

    public Sample getControlLayout()
    {
        return controlLayout;
    }

    public void setControlLayout(Sample controlLayout)
    {
        this.controlLayout = controlLayout;
    }

    public Invalidation getInvalidation()
    {
        return invalidation;
    }

    public void setInvalidation(Invalidation invalidation)
    {
        this.invalidation = invalidation;
    }

    public Procedure getProcedure()
    {
        return procedure;
    }

    public void setProcedure(Procedure procedure)
    {
        this.procedure = procedure;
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

    public Boolean getInconsistent()
    {
        return inconsistent;
    }

    public void setInconsistent(Boolean inconsistent)
    {
        this.inconsistent = inconsistent;
    }

    public int compareTo(Sample o)
    {
        // A null code sorts first, via commons-lang's null-safe compare.
        return ObjectUtils.compare(code, o.getCode());
    }

    /** Samples are equal if their codes are. */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof Sample == false)
        {
            return false;
        }
        // Null-safe, so two samples with null codes are equal; subclasses of Sample also pass the
        // instanceof check.
        return ObjectUtils.equals(code, ((Sample) obj).getCode());
    }

    @Override
    public int hashCode()
    {
        // Returns 0 for a null code and matches equals, because both use only the code; e.g. two
        // samples coded "S1" give the same hash whatever else differs.
        return ObjectUtils.hashCode(code);
    }
}
