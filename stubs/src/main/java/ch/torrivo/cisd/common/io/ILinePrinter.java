// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.io;

/**
 * Prints lines of text.
 */
public interface ILinePrinter
{
    public void println(String line);
}
