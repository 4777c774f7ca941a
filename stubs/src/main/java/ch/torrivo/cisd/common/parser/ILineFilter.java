// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.parser;

/**
 * Decides which lines of a text are read.
 */
public interface ILineFilter
{
    /**
     * Returns <code>true</code> if <var>line</var> (number <var>lineNumber</var>, counted from 1)
     * is read.
     */
    public boolean acceptLine(String line, int lineNumber);
}
