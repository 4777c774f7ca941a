// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.parser.filter;

import ch.torrivo.cisd.common.parser.ILineFilter;

/**
 * An {@link ILineFilter} which rejects blank lines and comment lines (starting with "#").
 */
public final class ExcludeEmptyAndCommentLineFilter implements ILineFilter
{
    public static final ExcludeEmptyAndCommentLineFilter INSTANCE =
            new ExcludeEmptyAndCommentLineFilter();

    private ExcludeEmptyAndCommentLineFilter()
    {
        // Singleton.
    }

    //
    // ILineFilter
    //

    public final boolean acceptLine(final String line, final int lineNumber)
    {
        final String trimmed = line.trim();
        return trimmed.length() > 0 && trimmed.startsWith("#") == false;
    }
}
