package ch.torrivo.cisd.lims.webclient.client.application.renderer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A person without an email is shown as its name, escaped for the cell's HTML.
 */
public class PersonRendererTest
{
    @Test
    public void testNameWithoutEmailIsEscaped()
    {
        assertEquals("Research &amp; Development",
                PersonRenderer.createPersonAnchor("Research & Development"));
    }
}
