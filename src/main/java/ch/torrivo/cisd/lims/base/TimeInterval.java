package ch.torrivo.cisd.lims.base;

import java.io.Serializable;
import java.util.Date;

/**
 * A time interval that includes both its ends. A <code>null</code> end leaves the interval open
 * on that side.
 */
public class TimeInterval implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Date from;

    private Date until;

    public TimeInterval(Date from, Date until)
    {
        this.from = from;
        this.until = until;
    }

    public Date getFrom()
    {
        return from;
    }

    public Date getUntil()
    {
        return until;
    }

    /**
     * Returns <code>true</code> if this interval and <var>interval</var> have at least one moment
     * in common.
     */
    public boolean overlapsWith(TimeInterval interval)
    {
        final boolean startsBeforeOtherEnds =
                from == null || interval.until == null || from.after(interval.until) == false;
        final boolean endsAfterOtherStarts =
                until == null || interval.from == null || until.before(interval.from) == false;
        return startsBeforeOtherEnds && endsAfterOtherStarts;
    }
}
