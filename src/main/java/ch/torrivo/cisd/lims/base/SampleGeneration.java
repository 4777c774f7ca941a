/*
 * Pairs a generator sample with the samples generated from it; both references start as null and
 * are set through plain setters.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

public class SampleGeneration implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Sample generator;

    private Sample[] generated;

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
