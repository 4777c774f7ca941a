package ch.torrivo.cisd.lims.client.utilities;

import java.io.File;

/**
 * Constants of the command line client.
 */
public final class Constants
{
    /**
     * The file in the user's home directory which holds the session token while the user is
     * logged in (written by <i>login</i>, deleted by <i>logout</i>).
     */
    public static final File SESSION_TOKEN_FILE =
            new File(System.getProperty("user.home"), ".bis-session-token");

    private Constants()
    {
        // Can not be instantiated.
    }
}
