package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

public class SampleComponentsLayout implements Serializable
{
    private static final long serialVersionUID = 1L;

    private SampleCriteria[] connectedControlSamples;

    private SampleCriteria mainSample;

    private SampleComponent[] components;

    public SampleComponentsLayout()
    {
    }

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

    public void setConnectedControlSamples(SampleCriteria[] connectedControlSamples)
    {
        this.connectedControlSamples = connectedControlSamples;
    }

    public SampleCriteria getMainSample()
    {
        return mainSample;
    }

    public void setMainSample(SampleCriteria mainSample)
    {
        this.mainSample = mainSample;
    }

    public SampleComponent[] getComponents()
    {
        return components;
    }

    public void setComponents(SampleComponent[] components)
    {
        this.components = components;
    }
}
