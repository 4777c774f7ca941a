package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A sample (the generator) and the samples generated from it. The array is never
 * <code>null</code>.
 */
public class SampleGeneration implements IsSerializable
{
    private Sample generator;

    private Sample[] generated = new Sample[0];

    public SampleGeneration()
    {
    }

    public Sample getGenerator()
    {
        return generator;
    }

    public void setGenerator(Sample generator)
    {
        this.generator = generator;
    }

    public Sample[] getGenerated()
    {
        return generated;
    }

    public void setGenerated(Sample[] generated)
    {
        this.generated = generated;
    }
}
