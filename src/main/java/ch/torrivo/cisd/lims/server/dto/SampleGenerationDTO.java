/*
 * Pairs a generator sample with the list of samples generated from it. Both are fixed at
 * construction, and the list is kept as passed, so later changes the caller makes to it show here.
 */
package ch.torrivo.cisd.lims.server.dto;

import java.util.List;

/**
 * A sample together with the samples generated from it.
 */
public final class SampleGenerationDTO
{
    private final SampleDTO generator;

    private final List<SampleDTO> generated;

    public SampleGenerationDTO(final SampleDTO generator, final List<SampleDTO> generated)
    {
        this.generator = generator;
        this.generated = generated;
    }

    public final SampleDTO getGenerator()
    {
        return generator;
    }

    public final List<SampleDTO> getGenerated()
    {
        return generated;
    }
}
