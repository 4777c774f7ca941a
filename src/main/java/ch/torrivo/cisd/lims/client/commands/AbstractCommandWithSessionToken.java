package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.FileUtilities;
import ch.torrivo.cisd.lims.client.parameters.AbstractParameters;
import ch.torrivo.cisd.lims.client.utilities.Constants;

/**
 * Super class of the commands which need the session token of a logged in user. The token is read
 * from {@link Constants#SESSION_TOKEN_FILE}.
 */
public abstract class AbstractCommandWithSessionToken extends AbstractCommand
{
    AbstractCommandWithSessionToken(final String name)
    {
        super(name);
    }

    /**
     * Executes the command with the given <var>sessionToken</var>.
     */
    protected abstract int execute(String sessionToken, String[] arguments)
            throws UserFailureException, EnvironmentFailureException;

    //
    // ICommand
    //

    /**
     * @throws UserFailureException if the user is not logged in.
     */
    public final int execute(final String[] arguments) throws UserFailureException,
            EnvironmentFailureException
    {
        if (Constants.SESSION_TOKEN_FILE.exists() == false)
        {
            throw new UserFailureException("You are not logged in. Use '"
                    + AbstractParameters.getCommandPrepender() + LoginCommand.NAME
                    + "' first.");
        }
        final String sessionToken = FileUtilities.loadToString(Constants.SESSION_TOKEN_FILE).trim();
        return execute(sessionToken, arguments);
    }
}
