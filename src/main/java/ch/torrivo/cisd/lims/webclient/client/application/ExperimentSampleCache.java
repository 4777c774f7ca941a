package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.dto.Sample;

import java.util.HashMap;
import java.util.Map;

/**
 * The samples of the experiment shown, by code: its input and result samples and the samples these
 * were generated from. The grids of the experiment look up the samples of their cells here.
 */
public final class ExperimentSampleCache
{
    private static final Map<String, Sample> samplesByCode = new HashMap<String, Sample>();

    private ExperimentSampleCache()
    {
    }

    /** @return the sample with <var>code</var>, or <code>null</code> if it is not cached. */
    public static final Sample getSample(final String code)
    {
        return samplesByCode.get(code);
    }

    /** Removes all samples. */
    static final void clear()
    {
        samplesByCode.clear();
    }

    /** Adds <var>sample</var> unless a sample with the same code is cached already. */
    static final void add(final Sample sample)
    {
        if (samplesByCode.containsKey(sample.getCode()) == false)
        {
            samplesByCode.put(sample.getCode(), sample);
        }
    }
}
