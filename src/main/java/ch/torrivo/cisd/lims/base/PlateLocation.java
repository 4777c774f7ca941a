/*
 * Describes a location by master plate: the plate's code, whether that plate is invalidated, and
 * the sample components and samples on it. Locations sort by master plate code.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

public class PlateLocation implements Comparable<PlateLocation>, Serializable
{
    private static final long serialVersionUID = 1L;

    private String masterPlateCode;

    /**
     * Plain flag, false by default.
     */
    private boolean masterPlateInvalidated;

    private SampleComponent[] sampleComponents;

    private Sample[] samples;

    public String getMasterPlateCode()
    {
        return masterPlateCode;
    }

    public void setMasterPlateCode(String masterPlateCode)
    {
        this.masterPlateCode = masterPlateCode;
    }

    public boolean isMasterPlateInvalidated()
    {
        return masterPlateInvalidated;
    }

    public void setMasterPlateInvalidated(boolean masterPlateInvalidated)
    {
        this.masterPlateInvalidated = masterPlateInvalidated;
    }

    public SampleComponent[] getSampleComponents()
    {
        return sampleComponents;
    }

    public void setSampleComponents(SampleComponent[] sampleComponents)
    {
        this.sampleComponents = sampleComponents;
    }

    public Sample[] getSamples()
    {
        return samples;
    }

    public void setSamples(Sample[] samples)
    {
        this.samples = samples;
    }

    public int compareTo(PlateLocation o)
    {
        // Null-safe on the code, with a null code sorting first. The invalidation flag and the
        // arrays are ignored, so two locations with the same master plate code compare as 0.
        return ObjectUtils.compare(masterPlateCode, o.getMasterPlateCode());
    }
}
