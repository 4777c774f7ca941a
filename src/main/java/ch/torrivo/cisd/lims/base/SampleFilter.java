/*
 * Holds search patterns and two flags for filtering samples, all fixed at construction; the second
 * constructor reuses another filter's patterns with new flag values.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

public class SampleFilter implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Every constructor replaces this initial empty array with its argument, which may be null.
     */
    private String[] patterns = new String[0];

    private boolean notRegisteredToExperiment;

    private boolean hideInvalidated;

    public SampleFilter(String[] patterns, boolean notRegisteredToExperiment,
            boolean hideInvalidated)
    {
        this.patterns = patterns;
        this.notRegisteredToExperiment = notRegisteredToExperiment;
        this.hideInvalidated = hideInvalidated;
    }

    /** Creates a filter with the patterns of <var>filter</var> and the given flags. */
    public SampleFilter(SampleFilter filter, boolean notRegisteredToExperiment,
            boolean hideInvalidated)
    {
        // The patterns array is shared with filter, not copied; a null filter throws
        // NullPointerException.
        this(filter.getPatterns(), notRegisteredToExperiment, hideInvalidated);
    }

    public String[] getPatterns()
    {
        return patterns;
    }

    public boolean isNotRegisteredToExperiment()
    {
        return notRegisteredToExperiment;
    }

    public boolean isHideInvalidated()
    {
        return hideInvalidated;
    }
}
