// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.utilities;

import java.io.File;

/**
 * Facts about the operating system.
 */
public final class OSUtilities
{
    private OSUtilities()
    {
        // Can not be instantiated.
    }

    /**
     * Returns <code>true</code> on a Unix-like system (one that separates path names with "/").
     */
    public static boolean isUnix()
    {
        return File.separatorChar == '/';
    }
}
