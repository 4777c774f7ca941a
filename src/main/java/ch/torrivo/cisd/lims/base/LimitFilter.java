package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

/**
 * Takes <var>limit</var> entities from position <var>start</var> on. A negative limit means
 * no limit.
 */
public class LimitFilter implements Serializable
{
    private static final long serialVersionUID = 1L;

    private int limit = -1;

    private int start;

    public int getLimit()
    {
        return limit;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    public int getStart()
    {
        return start;
    }

    public void setStart(int start)
    {
        this.start = start;
    }
}
