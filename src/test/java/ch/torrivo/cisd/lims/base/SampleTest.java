/*
 * Checks that samples with the same code are equal and that Arrays.sort orders them by code, so
 * the natural ordering of Sample follows the code.
 */
package ch.torrivo.cisd.lims.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class SampleTest
{
    private static Sample sample(String code)
    {
        final Sample sample = new Sample();
        sample.setCode(code);
        return sample;
    }

    @Test
    public void testSamplesAreEqualAndSortedByCode()
    {
        assertEquals(sample("P1"), sample("P1"));
        assertFalse(sample("P1").equals(sample("P2")));
        final Sample[] samples = new Sample[]
            { sample("P2"), sample("P1") };
        Arrays.sort(samples);
        // P2 was first before sorting, so P1 at index 0 shows the sort moved it.
        assertEquals("P1", samples[0].getCode());
    }
}
