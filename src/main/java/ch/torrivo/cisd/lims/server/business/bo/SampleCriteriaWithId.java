/*
 * Immutable identifier for a sample: its database id plus, where known, its code and type code. It
 * can be built from a full SampleDTO or from an id alone with null code and type, as SampleBO does
 * for top samples and control layouts that are not fully loaded. getSampleCriteria repackages the
 * code pair.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.utilities.AbstractHashable;
import ch.torrivo.cisd.lims.base.SampleCriteria;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

public class SampleCriteriaWithId extends AbstractHashable
{
    private final String sampleCodeOrNull;

    private final String sampleTypeCodeOrNull;

    /**
     * Always present, unlike the code and type code, which may be null.
     */
    private final long sampleId;

    public SampleCriteriaWithId(long sampleId, final String sampleCode,
            final String sampleTypeCode)
    {
        sampleCodeOrNull = sampleCode;
        sampleTypeCodeOrNull = sampleTypeCode;
        this.sampleId = sampleId;
    }

    public SampleCriteriaWithId(final SampleDTO sample)
    {
        // The sample and its sample type must be non-null, since the code and type code are read
        // from them directly.
        this(sample.getId(), sample.getCode(), sample.getSampleType().getCode());
    }

    //
    // Accessors for type-safe sample code
    //

    public final SampleCriteria getSampleCriteria()
    {
        // Both values may be null when the object was built from an id alone.
        return new SampleCriteria(sampleCodeOrNull, sampleTypeCodeOrNull);
    }

    public final String getSampleCode()
    {
        return sampleCodeOrNull;
    }

    public final String getSampleTypeCode()
    {
        return sampleTypeCodeOrNull;
    }

    /** Unique identifier that can be used to retrieve sample code and type code from the database. */
    public final long getSampleId()
    {
        return sampleId;
    }

}
