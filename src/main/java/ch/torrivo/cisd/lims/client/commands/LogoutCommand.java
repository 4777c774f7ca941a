/*
 * Ends the stored session by reading the session token file, asking the service to close that
 * session, and deleting the file. When the token file is absent nothing happens and 0 is still
 * returned.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.FileUtilities;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.client.parameters.AbstractParameters;
import ch.torrivo.cisd.lims.client.parameters.EmptyParameters;
import ch.torrivo.cisd.lims.client.utilities.Constants;

/**
 * The <i>logout</i> command logs out the current user by closing the stored session.
 */
public final class LogoutCommand extends AbstractCommand
{
    private static final String NAME = "logout";

    private static LogoutCommand instance;

    private LogoutCommand()
    {
        super(NAME);
    }

    public final static synchronized LogoutCommand getInstance()
    {
        if (instance == null)
        {
            instance = new LogoutCommand();
        }
        return instance;
    }

    /**
     * Takes no session token argument, unlike the listing commands, because the token is read from
     * the file here.
     */
    public final int execute(final String[] arguments) throws UserFailureException,
            EnvironmentFailureException
    {
        // Without a stored token there is nothing to close, so the command prints nothing and
        // returns 0.
        if (Constants.SESSION_TOKEN_FILE.exists())
        {
            // trim removes surrounding whitespace, such as a trailing newline, so that only the
            // bare token is sent to the service.
            final String sessionToken =
                    FileUtilities.loadToString(Constants.SESSION_TOKEN_FILE).trim();
            // Arguments are parsed only when a token exists, because they are needed only to reach
            // the service.
            final AbstractParameters parameters = new EmptyParameters(arguments, NAME);
            final ILIMSService limsService = getLIMSService(parameters);
            limsService.closeSession(sessionToken);
            // The file is deleted only after closeSession returns, so if closing the session
            // throws, the token file stays in place.
            Constants.SESSION_TOKEN_FILE.delete();
            System.out.println("Successfully logged out.");
        }
        return 0;
    }
}
