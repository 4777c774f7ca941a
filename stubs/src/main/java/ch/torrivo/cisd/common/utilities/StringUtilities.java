// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.utilities;

import org.apache.commons.lang.StringUtils;

/**
 * String operations.
 */
public final class StringUtilities
{
    private StringUtilities()
    {
        // Can not be instantiated.
    }

    /**
     * Returns <var>word</var> with its first character in upper case, e.g. "sample" gives
     * "Sample".
     */
    public static String capitalize(final String word)
    {
        return StringUtils.capitalize(word);
    }
}
