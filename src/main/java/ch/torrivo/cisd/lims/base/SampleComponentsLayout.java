/*
 * Groups a main sample, its connected control samples and an array of components; each is set once
 * in the constructor and only read afterwards.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

public class SampleComponentsLayout implements Serializable
{
    private static final long serialVersionUID = 1L;

    private SampleCriteria[] connectedControlSamples;

    private SampleCriteria mainSample;

    private SampleComponent[] components;

    /**
     * Arrays are stored as passed, not copied, and nulls are accepted without checks.
     */
    public SampleComponentsLayout(SampleCriteria[] connectedControlSamples,
            SampleCriteria mainSample, SampleComponent[] components)
    {
        this.connectedControlSamples = connectedControlSamples;
        this.mainSample = mainSample;
        this.components = components;
    }

    public SampleCriteria[] getConnectedControlSamples()
    {
        return connectedControlSamples;
    }

    public SampleCriteria getMainSample()
    {
        return mainSample;
    }

    public SampleComponent[] getComponents()
    {
        return components;
    }
}
