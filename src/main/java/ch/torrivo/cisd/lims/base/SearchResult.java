/*
 * Carries full-text search hits grouped into materials, samples and experiments, each with a total
 * hit count. The constructor sets only the arrays, leaving all three counts at zero until doCap is
 * called; doCap then records each array's length as its count and shortens the array to CAP_LIMIT
 * entries, so a client can compare a count with its array length to tell whether hits were
 * dropped.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

public class SearchResult implements Serializable
{
    /**
     * Upper bound on each hit array after doCap; the count fields keep the totals.
     */
    public static final int CAP_LIMIT = 200;

    private static final long serialVersionUID = 1L;

    private SearchHitDescription[] materials;

    private int materialsFound;

    private SearchHitDescription[] samples;

    private int samplesFound;

    private SearchHitDescription[] experiments;

    private int experimentsFound;

    public SearchResult(SearchHitDescription[] experiments,
            SearchHitDescription[] samples,
            SearchHitDescription[] materials)
    {
        this.experiments = experiments;
        this.samples = samples;
        this.materials = materials;
    }

    public SearchResult()
    { /* For serialization */
    }

    public SearchHitDescription[] getMaterials()
    {
        return materials;
    }

    public void setMaterials(SearchHitDescription[] materials)
    {
        this.materials = materials;
    }

    public SearchHitDescription[] getSamples()
    {
        return samples;
    }

    public void setSamples(SearchHitDescription[] samples)
    {
        this.samples = samples;
    }

    public SearchHitDescription[] getExperiments()
    {
        return experiments;
    }

    public void setExperiments(SearchHitDescription[] experiments)
    {
        this.experiments = experiments;
    }

    public int getMaterialsFound()
    {
        return materialsFound;
    }

    public void setMaterialsFound(int materialsFound)
    {
        this.materialsFound = materialsFound;
    }

    public int getSamplesFound()
    {
        return samplesFound;
    }

    public void setSamplesFound(int samplesFound)
    {
        this.samplesFound = samplesFound;
    }

    public int getExperimentsFound()
    {
        return experimentsFound;
    }

    public void setExperimentsFound(int experimentsFound)
    {
        this.experimentsFound = experimentsFound;
    }

    /** Records the total hit counts and truncates each hit array to at most CAP_LIMIT entries. */
    public void doCap()
    {
        // Each count is taken before its array is cut: with 350 samples, samplesFound becomes 350
        // and samples keeps the first 200. All three arrays must be non-null here, since reading
        // length on null throws NullPointerException.
        materialsFound=materials.length;
        this.materials = doCap(materials);
        samplesFound=samples.length;
        this.samples = doCap(samples);
        experimentsFound=experiments.length;
        this.experiments = doCap(experiments);
    }

    private static SearchHitDescription[] doCap(SearchHitDescription[] hits)
    {
        // Arrays of at most CAP_LIMIT entries are returned as the same reference, not copied.
        if (hits.length > CAP_LIMIT)
        {
            SearchHitDescription[] cappedHits = new SearchHitDescription[CAP_LIMIT];
            System.arraycopy(hits, 0, cappedHits, 0, CAP_LIMIT);
            return cappedHits;
        }
        return hits;
    }
}
