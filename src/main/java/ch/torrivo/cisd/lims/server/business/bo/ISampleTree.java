package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.server.dto.InvalidationDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

import java.util.Collection;

/**
 * A tree of samples: samples with all samples generated from them.
 */
public interface ISampleTree extends Iterable<SampleDTO>
{
    /** Adds the sample with <var>sampleCode</var> and all its descendants. */
    public void loadAndAddSampleAndDescendantsByCode(String sampleCode);

    /**
     * Invalidates all valid samples of the tree and returns them.
     * 
     * @param codesOfUninvalidatableSampleTypes Types of samples which must not be invalidated.
     */
    public Collection<SampleDTO> invalidate(InvalidationDTO invalidation,
            String... codesOfUninvalidatableSampleTypes);
}
