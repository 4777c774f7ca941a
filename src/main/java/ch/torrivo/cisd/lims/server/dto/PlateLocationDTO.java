/*
 * Collects, for one master plate, its code, whether it is invalidated, the well components of
 * interest and the samples derived from it. The sample list is created with the object and grows
 * only through addSample. getSamples hands out that same list, so changes made through it show in
 * this object.
 */
package ch.torrivo.cisd.lims.server.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * The wells of one master plate that hold the materials searched for, and the samples derived
 * from that master plate.
 */
public final class PlateLocationDTO
{
    private String masterPlateCode;

    /**
     * Primitive boolean, so it reads false until set.
     */
    private boolean masterPlateInvalidated;

    private SampleComponentDTO[] sampleComponents;

    /**
     * Final and created empty, so getSamples never returns null.
     */
    private final List<SampleDTO> samples = new ArrayList<SampleDTO>();

    public final String getMasterPlateCode()
    {
        return masterPlateCode;
    }

    public final void setMasterPlateCode(final String masterPlateCode)
    {
        this.masterPlateCode = masterPlateCode;
    }

    public final boolean isMasterPlateInvalidated()
    {
        return masterPlateInvalidated;
    }

    public final void setMasterPlateInvalidated(final boolean masterPlateInvalidated)
    {
        this.masterPlateInvalidated = masterPlateInvalidated;
    }

    public final SampleComponentDTO[] getSampleComponents()
    {
        return sampleComponents;
    }

    public final void setSampleComponents(final SampleComponentDTO[] sampleComponents)
    {
        this.sampleComponents = sampleComponents;
    }

    public final List<SampleDTO> getSamples()
    {
        return samples;
    }

    /**
     * Appends without checking for null or duplicates, so adding the same sample twice lists it
     * twice.
     */
    public final void addSample(final SampleDTO sample)
    {
        samples.add(sample);
    }
}
