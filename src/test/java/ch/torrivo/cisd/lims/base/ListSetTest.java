/*
 * Checks that ListSet appends values per column name, keeps the names in the order of first use,
 * and counts rows by the fullest column.
 */
package ch.torrivo.cisd.lims.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ListSetTest
{
    @Test
    public void testValuesAreAppendedPerColumn()
    {
        final ListSet listSet = new ListSet();
        listSet.addToList("B", "b1");
        listSet.addToList("A", "a1");
        // A null value under EMPTY leaves that column out of the non-empty names asserted below.
        listSet.addToList("EMPTY", null);
        listSet.addToList("B", "b2");

        // B comes before A because it was added first, not by name.
        assertEquals(Arrays.asList("B", "A"), new ArrayList<String>(listSet
                .getNamesOfNonEmptyColumns()));
        // Column B holds two values, so there are two rows.
        assertEquals(2, listSet.getRowCount());
        assertEquals("b2", listSet.tryGetValueAt("B", 1));
        assertEquals("a1", listSet.tryGetValueAt("A", 0));
        // A has only one value, so row 1 reads null, as does any row of a name never added.
        assertNull(listSet.tryGetValueAt("A", 1));
        assertNull(listSet.tryGetValueAt("UNKNOWN", 0));
    }
}
