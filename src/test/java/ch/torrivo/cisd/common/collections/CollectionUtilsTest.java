package ch.torrivo.cisd.common.collections;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Test cases for {@link CollectionUtils#abbreviate}.
 */
public class CollectionUtilsTest
{
    private static final IToStringConverter<String> UPPER_CASE = new IToStringConverter<String>()
        {
            public String toString(String value)
            {
                return value.toUpperCase();
            }
        };

    private static final String[] ITEMS =
        { "a", "b", "c", "d" };

    @Test
    public void testNoLimitInBothStyles()
    {
        assertEquals("[a, b, c, d]", CollectionUtils.abbreviate(ITEMS, -1));
        assertEquals("A, B, C, D", CollectionUtils.abbreviate(ITEMS, -1, UPPER_CASE,
                CollectionStyle.NO_BOUNDARY));
    }

    @Test
    public void testLimitWithAndWithoutItemsLeft()
    {
        assertEquals("A, B, ... (2 left)", CollectionUtils.abbreviate(ITEMS, 2, true, UPPER_CASE,
                CollectionStyle.NO_BOUNDARY));
        assertEquals("A, B, ...", CollectionUtils.abbreviate(ITEMS, 2, false, UPPER_CASE,
                CollectionStyle.NO_BOUNDARY));
        // A limit equal to the number of items leaves nothing out.
        assertEquals("[a, b, c, d]", CollectionUtils.abbreviate(ITEMS, 4));
    }
}
