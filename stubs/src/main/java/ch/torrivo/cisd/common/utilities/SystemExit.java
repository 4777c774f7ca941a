// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.utilities;

/**
 * An {@link IExitHandler} which ends the Java virtual machine.
 */
public final class SystemExit implements IExitHandler
{
    public static final IExitHandler SYSTEM_EXIT = new SystemExit();

    private SystemExit()
    {
        // Singleton.
    }

    //
    // IExitHandler
    //

    public final void exit(final int exitCode)
    {
        System.exit(exitCode);
    }
}
