// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.utilities;

/**
 * Ends the program.
 */
public interface IExitHandler
{
    public void exit(int exitCode);
}
