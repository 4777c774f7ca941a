package ch.torrivo.cisd.common.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Test cases for {@link Template}.
 */
public class TemplateTest
{
    private static final String SQL = "select ep.${fk_entity} from ${entity_property} ep "
            + "where ep.${fk_entity} = ?";

    @Test
    public void testBindAllPlaceholders()
    {
        final Template template = new Template(SQL);
        assertTrue(template.attemptToBind("fk_entity", "expe_id"));
        assertTrue(template.attemptToBind("entity_property", "experiment_properties"));
        assertEquals("select ep.expe_id from experiment_properties ep where ep.expe_id = ?",
                template.createText());
    }

    @Test
    public void testAbsentNameIsNotBound()
    {
        final Template template = new Template("select $1 from ${entity}");
        assertFalse(template.attemptToBind("fk_entity", "expe_id"));
        assertTrue(template.attemptToBind("entity", "a$b\\c"));
        assertEquals("select $1 from a$b\\c", template.createText());
    }

    @Test
    public void testUnboundPlaceholderAndFreshCopy()
    {
        final Template template = new Template(SQL);
        template.attemptToBind("fk_entity", "expe_id");
        assertUnbound(template);
        template.attemptToBind("entity_property", "experiment_properties");

        final Template copy = template.createFreshCopy();
        assertUnbound(copy);
        // Binding the copy leaves the original as it was.
        copy.attemptToBind("fk_entity", "samp_id");
        copy.attemptToBind("entity_property", "sample_properties");
        assertEquals("select ep.samp_id from sample_properties ep where ep.samp_id = ?", copy
                .createText());
        assertEquals("select ep.expe_id from experiment_properties ep where ep.expe_id = ?",
                template.createText());
    }

    private static void assertUnbound(final Template template)
    {
        try
        {
            template.createText();
            fail("An unbound placeholder should fail.");
        } catch (final IllegalStateException ex)
        {
            // expected
        }
    }
}
