/*
 * Returns the hits of one search, split into experiments, samples and materials, each with the
 * total number found. The totals are set separately from the arrays, so a client can show how many
 * hits it was not given. Both the arrays and the totals are copied from the service without
 * change.
 */
package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The experiments, samples and materials found by a search. Each array may be shorter than the
 * number found; the arrays are never <code>null</code>.
 */
public class SearchResult implements IsSerializable
{
    /**
     * A hit array may be shorter than its total. For example, with samplesFound 250 and 100 sample
     * hits, the client has 100 hits to show out of 250.
     */
    private SearchHitDescription[] experiments = new SearchHitDescription[0];

    private SearchHitDescription[] samples = new SearchHitDescription[0];

    private SearchHitDescription[] materials = new SearchHitDescription[0];

    /**
     * Stays 0 until set, which is also the value when nothing was found.
     */
    private int experimentsFound;

    private int samplesFound;

    private int materialsFound;

    public SearchResult()
    {
    }

    public SearchHitDescription[] getExperiments()
    {
        return experiments;
    }

    public void setExperiments(SearchHitDescription[] experiments)
    {
        this.experiments = experiments;
    }

    public SearchHitDescription[] getSamples()
    {
        return samples;
    }

    public void setSamples(SearchHitDescription[] samples)
    {
        this.samples = samples;
    }

    public SearchHitDescription[] getMaterials()
    {
        return materials;
    }

    public void setMaterials(SearchHitDescription[] materials)
    {
        this.materials = materials;
    }

    public int getExperimentsFound()
    {
        return experimentsFound;
    }

    public void setExperimentsFound(int experimentsFound)
    {
        this.experimentsFound = experimentsFound;
    }

    public int getSamplesFound()
    {
        return samplesFound;
    }

    public void setSamplesFound(int samplesFound)
    {
        this.samplesFound = samplesFound;
    }

    public int getMaterialsFound()
    {
        return materialsFound;
    }

    public void setMaterialsFound(int materialsFound)
    {
        this.materialsFound = materialsFound;
    }
}
