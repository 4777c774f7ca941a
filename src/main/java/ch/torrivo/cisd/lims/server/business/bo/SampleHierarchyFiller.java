/*
 * Links each sample to its chain of parent samples and to its top sample, looking up referenced
 * samples by id through the small SampleFinder interface. The single-sample entry point asks the
 * DAO for each id on demand. The collection entry point loads every sample once into an id-keyed
 * table and answers all lookups from it. Both go through one private routine, which first walks
 * the generated-from chain and then sets the top sample.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.collections.TableMap;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleDAO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;
import ch.torrivo.cisd.lims.server.util.KeyExtractorFactory;

import java.util.List;

/**
 * A helper class to enrich a {@link SampleDTO} with all samples in the parent hierarchy.
 */
public class SampleHierarchyFiller
{

    /**
     * Enriches the given <var>sample</var> with all samples that are in its parent hierarchy.
     */
    public static final void enrichWithFullHierarchy(SampleDTO sample, ISampleDAO sampleDAO)
    {
        // Each lookup here is its own DAO call, so a sample pays one call per ancestor plus one
        // for its top.
        SampleFinder finder = createSampleFinder(sampleDAO);
        enrichWithFullHierarchy(sample, finder);
    }

    private static SampleFinder createSampleFinder(ISampleDAO sampleDAO)
    {
        return new SampleFinder()
            {

                public SampleDTO getSample(long sampleId)
                {
                    SampleDTO sample = sampleDAO.tryFindSampleById(sampleId);
                    // With Java assertions enabled an unknown id fails here; with them disabled
                    // the null is returned as is.
                    assert sample != null : String.format("No sample found for id %d.", sampleId);
                    return sample;
                }
            };
    }

    /**
     * Enriches the given <var>samplesToEnrich</var> with all samples that are in their parent
     * hierarchy.
     * <p>
     * <i>Note: Implementation of this method is more efficient than
     * <code>enrichWithFullHierarchy(SampleDTO, ISampleDAO)</code>.</i>
     */
    public static final void enrichWithFullHierarchy(Iterable<SampleDTO> samplesToEnrich,
            ISampleDAO sampleDAO)
    {
        // A single listAllSamples call is made up front, after which no lookup touches the DAO,
        // however many samples or ancestors there are.
        SampleFinder finder = createCachedSampleFinder(sampleDAO);
        for (SampleDTO sample : samplesToEnrich)
        {
            enrichWithFullHierarchy(sample, finder);
        }
    }

    private static void enrichWithFullHierarchy(SampleDTO sample, SampleFinder finder)
    {
        enrichParentHierarchy(sample, finder);
        // The top is set only on the given sample, not on the ancestors reached by the walk above.
        enrichWithTop(sample, finder);
    }

    private static SampleFinder createCachedSampleFinder(ISampleDAO sampleDAO)
    {
        final List<SampleDTO> allSamples = sampleDAO.listAllSamples();
        // Keyed by sample id, so each lookup below is a table read rather than a query.
        final TableMap<Long, SampleDTO> allSamplesDict =
                new TableMap<Long, SampleDTO>(allSamples, KeyExtractorFactory
                        .getSampleByIdKeyExtractor());
        return new SampleFinder()
            {

                public SampleDTO getSample(long sampleId)
                {
                    SampleDTO parent = allSamplesDict.tryGet(sampleId);
                    assert parent != null : String.format("No sample found for id %d.", sampleId);
                    return parent;
                }
            };
    }

    private static void enrichWithTop(SampleDTO sample, SampleFinder finder)
    {
        // A null top id leaves the top field untouched.
        final Long topID = sample.getTopID();
        if (topID != null)
        {
            sample.setTop(finder.getSample(topID));
        }
    }

    /**
     * For a chain A <- B <- C, calling this on C sets C.generatedFrom = B, then B.generatedFrom =
     * A, and stops at A, whose generated-from id is null. With the cached finder, parents are the
     * shared table instances, so samples with the same parent point to the same object.
     */
    private static void enrichParentHierarchy(SampleDTO sample, SampleFinder finder)
    {
        if (sample.getGeneratedFromID() != null)
        {
            final Long parentId = sample.getGeneratedFromID();
            final SampleDTO parent = finder.getSample(parentId);
            sample.setGeneratedFrom(parent);
            enrichParentHierarchy(parent, finder);
        }
    }

    /**
     * Resolves a sample id to its sample; both implementations return what they find for the id.
     */
    private static interface SampleFinder
    {
        public SampleDTO getSample(long sampleId);
    }

}
