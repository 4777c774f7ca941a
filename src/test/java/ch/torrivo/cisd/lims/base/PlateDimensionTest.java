/*
 * Checks value equality and hash codes of PlateDimension and WellCoordinates, and the
 * rows-x-columns string form of a plate.
 */
package ch.torrivo.cisd.lims.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class PlateDimensionTest
{
    @Test
    public void testEqualityIsBySizeAndStringFormIsRowsTimesColumns()
    {
        final PlateDimension plate = new PlateDimension(16, 24);
        assertEquals(new PlateDimension(16, 24), plate);
        assertEquals(new PlateDimension(16, 24).hashCode(), plate.hashCode());
        // Swapping rows and columns gives a different plate, so the two sizes are not
        // interchangeable.
        assertFalse(plate.equals(new PlateDimension(24, 16)));
        assertFalse(plate.equals(new PlateDimension(8, 12)));
        assertEquals("16x24", plate.toString());
    }

    @Test
    public void testWellCoordinatesAreEqualByRowAndColumn()
    {
        assertEquals(new WellCoordinates(1, 2), new WellCoordinates(1, 2));
        assertEquals(new WellCoordinates(1, 2).hashCode(), new WellCoordinates(1, 2).hashCode());
        // Likewise row and column of a well cannot be swapped.
        assertFalse(new WellCoordinates(1, 2).equals(new WellCoordinates(2, 1)));
    }
}
