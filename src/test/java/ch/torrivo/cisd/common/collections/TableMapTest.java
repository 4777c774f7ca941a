package ch.torrivo.cisd.common.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Test cases for {@link TableMap}.
 */
public class TableMapTest
{
    /** Key is the first character of the element. */
    private static final IKeyExtractor<Character, String> FIRST_CHAR =
            new IKeyExtractor<Character, String>()
                {
                    public Character getKey(String element)
                    {
                        return element.charAt(0);
                    }
                };

    @Test
    public void testTryGetAndInsertionOrder()
    {
        final TableMap<Character, String> table =
                new TableMap<Character, String>(Arrays.asList("c1", "a1", "b1"), FIRST_CHAR);
        table.add("d1");

        assertEquals("a1", table.tryGet('a'));
        assertNull(table.tryGet('x'));
        final List<String> iterated = new ArrayList<String>();
        for (final String element : table)
        {
            iterated.add(element);
        }
        assertEquals(Arrays.asList("c1", "a1", "b1", "d1"), iterated);
    }

    @Test
    public void testDuplicateKeyStrategies()
    {
        final List<String> rows = Arrays.asList("a1", "b1", "a2");

        final TableMap<Character, String> keepFirst =
                new TableMap<Character, String>(rows, FIRST_CHAR,
                        TableMap.UniqueKeyViolationStrategy.KEEP_FIRST);
        assertEquals("a1", keepFirst.tryGet('a'));
        assertEquals(Arrays.asList("a1", "b1"), new ArrayList<String>(keepFirst.values()));

        final TableMap<Character, String> keepLast =
                new TableMap<Character, String>(rows, FIRST_CHAR,
                        TableMap.UniqueKeyViolationStrategy.KEEP_LAST);
        assertEquals("a2", keepLast.tryGet('a'));
        assertEquals(2, keepLast.values().size());

        try
        {
            new TableMap<Character, String>(rows, FIRST_CHAR);
            fail("Duplicate key with the default strategy should fail.");
        } catch (final IllegalStateException ex)
        {
            // expected
        }
        final TableMap<Character, String> empty = new TableMap<Character, String>(FIRST_CHAR);
        empty.add("a1");
        try
        {
            empty.add("a2");
            fail("Duplicate key with the default strategy should fail.");
        } catch (final IllegalStateException ex)
        {
            assertSame("a1", empty.tryGet('a'));
        }
    }
}
