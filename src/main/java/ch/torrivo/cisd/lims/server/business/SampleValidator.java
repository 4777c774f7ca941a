package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.collections.Validator;
import ch.torrivo.cisd.lims.base.SampleFilter;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

import java.util.regex.Pattern;

/**
 * Accepts the samples that pass a {@link SampleFilter}: the code matches one of the patterns
 * (<code>*</code> and <code>?</code> as wildcards; no patterns match every code), the sample
 * belongs to no experiment if so asked, and neither the sample nor its parent nor its top is
 * invalidated if so asked.
 */
final class SampleValidator implements Validator<SampleDTO>
{
    private final Pattern[] patterns;

    private final SampleFilter filter;

    SampleValidator(SampleFilter filter)
    {
        assert filter != null : "Unspecified sample filter";
        this.filter = filter;
        patterns = compilePatterns(filter.getPatterns());
    }

    /**
     * Compiles code patterns with <code>*</code> and <code>?</code> as wildcards.
     */
    final static Pattern[] compilePatterns(String[] codePatternsOrNull)
    {
        final Pattern[] result = new Pattern[codePatternsOrNull == null ? 0 : codePatternsOrNull.length];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = Pattern.compile(toRegex(codePatternsOrNull[i]), Pattern.CASE_INSENSITIVE);
        }
        return result;
    }

    private final static String toRegex(String wildcardPattern)
    {
        final StringBuilder builder = new StringBuilder();
        for (String part : wildcardPattern.split("(?=[*?])|(?<=[*?])"))
        {
            if (part.equals("*"))
            {
                builder.append(".*");
            } else if (part.equals("?"))
            {
                builder.append(".");
            } else if (part.length() > 0)
            {
                builder.append(Pattern.quote(part));
            }
        }
        return builder.toString();
    }

    /**
     * Whether <var>code</var> matches one of <var>patterns</var>; no patterns match every code.
     */
    final static boolean matchesCode(Pattern[] patterns, String code)
    {
        if (patterns.length == 0)
        {
            return true;
        }
        for (Pattern pattern : patterns)
        {
            if (code != null && pattern.matcher(code).matches())
            {
                return true;
            }
        }
        return false;
    }

    private final static boolean isRegisteredToExperiment(SampleDTO sample)
    {
        return sample.getProcedureID() != null || sample.getProcedure() != null;
    }

    private final static boolean isInvalidated(SampleDTO sampleOrNull)
    {
        return sampleOrNull != null
                && (sampleOrNull.getInvalidation() != null || sampleOrNull.getInvalidationId() != null);
    }

    //
    // Validator
    //

    public final boolean isValid(SampleDTO sample)
    {
        if (matchesCode(patterns, sample.getCode()) == false)
        {
            return false;
        }
        if (filter.isNotRegisteredToExperiment() && isRegisteredToExperiment(sample))
        {
            return false;
        }
        if (filter.isHideInvalidated()
                && (isInvalidated(sample) || isInvalidated(sample.getGeneratedFrom()) || isInvalidated(sample
                        .getTop())))
        {
            return false;
        }
        return true;
    }
}
