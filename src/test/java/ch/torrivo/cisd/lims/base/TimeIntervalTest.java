/*
 * Checks TimeInterval.overlapsWith with closed ends, and with a null end meaning no bound on that
 * side.
 */
package ch.torrivo.cisd.lims.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class TimeIntervalTest
{
    /**
     * Builds an interval from millisecond offsets; a null offset gives a null Date, leaving that
     * end open.
     */
    private static TimeInterval interval(Integer from, Integer until)
    {
        return new TimeInterval(from == null ? null : new Date(from), until == null ? null
                : new Date(until));
    }

    @Test
    public void testOverlapIncludesBothEnds()
    {
        final TimeInterval interval = interval(10, 20);
        assertTrue(interval.overlapsWith(interval(15, 30)));
        assertTrue(interval.overlapsWith(interval(12, 12)));
        // Touching at an end, 20 here and 10 below, counts as overlap; a gap of one millisecond,
        // as at 21 or 9, does not.
        assertTrue(interval.overlapsWith(interval(20, 20)));
        assertTrue(interval.overlapsWith(interval(0, 10)));
        assertFalse(interval.overlapsWith(interval(21, 30)));
        assertFalse(interval.overlapsWith(interval(0, 9)));
    }

    @Test
    public void testMissingEndLeavesIntervalOpen()
    {
        assertTrue(interval(10, null).overlapsWith(interval(1000, 1000)));
        // With only a start of 10, anything from 10 on overlaps, while 5 lies before it.
        assertFalse(interval(10, null).overlapsWith(interval(5, 5)));
        assertTrue(interval(null, 20).overlapsWith(interval(0, 0)));
        assertFalse(interval(null, 20).overlapsWith(interval(21, 21)));
        // With both ends null the interval overlaps anything.
        assertTrue(interval(null, null).overlapsWith(interval(5, 5)));
    }
}
