package ch.torrivo.cisd.lims.client.parameters;

import ch.torrivo.cisd.lims.base.LimitFilter;
import ch.torrivo.cisd.lims.base.SampleFilter;

import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.kohsuke.args4j.Option;

public abstract class PatternAndLimitParameters extends AbstractBufferParameters
{
    private final int patternsStart;

    @Option(name = "l", longName = "limit", metaVar = "number", usage = "Maximum number of results returned "
            + "(per default -1, meaning that no limit is set)")
    private Integer limit;

    /**
     * Constructor taking the index where the patterns to be queried are.
     * 
     * TODO: Get rid of patternsStart parameter by introducing a more complex
     * generic args description that doesn't just ecapsulate everything after the ...&lt;command&gt;
     * args, but introduce something that has tokens.
     * 
     * @param patternsStart Index where the patterns to be queried start in <code>args</code>.
     */
    public PatternAndLimitParameters(final String[] args, final String limsCommand,
            final String genericArgs, final int patternsStart)
    {
        super(args, limsCommand, genericArgs);
        // Assigned only after parsing in the superclass constructor, so the value is only usable
        // from the getters.
        this.patternsStart = patternsStart;
    }

    /**
     * Create sample filter from patterns.
     */
    public SampleFilter getSampleFilter()
    {
        return new SampleFilter(getPatterns(), false, true);
    }

    /**
     * @return string array of the arguments starting at <code>patternsStart</code>, i.e. without
     *         the fixed arguments given to the command by the user.
     */
    public final String[] getPatterns()
    {
        // E.g. arguments [p, e, x, y] with patternsStart 2 give {x, y}; when there are no more
        // arguments than patternsStart, the result is an empty array.
        final List<String> args = getArgs();
        final int size = args.size();
        if (size > patternsStart)
        {
            return args.subList(patternsStart, size).toArray(ArrayUtils.EMPTY_STRING_ARRAY);
        }
        return ArrayUtils.EMPTY_STRING_ARRAY;
    }

    /**
     * Create limit filter from the parameters; the limit is -1 (no limit) if <code>limit</code>
     * is <code>null</code>.
     */
    public final LimitFilter getLimitFilter()
    {
        if (limit == null)
        {
            // Writes -1 back into the field, so later calls also see -1 and the null check does
            // not run again.
            limit = -1;
        }
        // Create the filter transfer object.
        final LimitFilter limitFilter = new LimitFilter();
        // A value given on the command line is passed on as is, without a range check.
        limitFilter.setLimit(limit);
        return limitFilter;
    }
}
