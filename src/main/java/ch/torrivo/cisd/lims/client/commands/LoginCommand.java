/*
 * Logs a user in on the LIMS service and saves the session token to a file for later commands.
 * execute takes the password from the -p option or prompts for it with masked input. It sends the
 * user name, the password, the optional group code and the local host name to tryToAuthenticate,
 * and writes the returned token to Constants.SESSION_TOKEN_FILE. A null token becomes a
 * UserFailureException and a failed write becomes an EnvironmentFailureException, so the success
 * message is printed only after the file has been written.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.client.parameters.AbstractParameters;
import ch.torrivo.cisd.lims.client.utilities.Constants;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;

import org.apache.commons.io.FileUtils;
import org.kohsuke.args4j.Option;

/**
 * The <i>login</i> command opens a session for a user and stores its token in
 * {@link Constants#SESSION_TOKEN_FILE}, where the other commands read it.
 */
public final class LoginCommand extends AbstractCommand
{
    static final String NAME = "login";

    /**
     * Created lazily by getInstance and stays null until the first call.
     */
    private static LoginCommand instance;

    private static final class Parameters extends AbstractParameters
    {
        @Option(name = "p", longName = "password", metaVar = "PASSWORD", usage = "Password (asked for if not given)")
        private String passwordOrNull;

        @Option(name = "g", longName = "group", metaVar = "CODE", usage = "Code of the group to work in")
        private String groupCodeOrNull;

        Parameters(final String[] args)
        {
            super(args, NAME, "<user-name>");
            // The single remaining argument is the user name; any other count prints the message
            // and the help.
            if (getArgs().size() != 1)
            {
                System.err.println("Exactly one user name is expected.");
                printHelp(true);
            }
        }

        final String getUserName()
        {
            return getArgs().get(0);
        }
    }

    private LoginCommand()
    {
        super(NAME);
    }

    public final static synchronized LoginCommand getInstance()
    {
        if (instance == null)
        {
            instance = new LoginCommand();
        }
        return instance;
    }

    public final int execute(final String[] arguments) throws UserFailureException,
            EnvironmentFailureException
    {
        final Parameters parameters = new Parameters(arguments);
        // A -p option that is present is used as given, even if empty, so the prompt appears only
        // when the option is absent.
        final String password =
                parameters.passwordOrNull != null ? parameters.passwordOrNull : readPassword();
        final ILIMSService limsService = getLIMSService(parameters);
        final String sessionTokenOrNull =
                limsService.tryToAuthenticate(parameters.getUserName(), password,
                        parameters.groupCodeOrNull, true, getHostName());
        // Nothing is written when authentication fails, so an existing token file keeps its old
        // content.
        if (sessionTokenOrNull == null)
        {
            throw UserFailureException.fromTemplate("Login of user '%s' failed.", parameters
                    .getUserName());
        }
        try
        {
            // Replaces the whole file content, written in the platform's default charset.
            FileUtils.writeStringToFile(Constants.SESSION_TOKEN_FILE, sessionTokenOrNull, Charset
                    .defaultCharset());
        } catch (final IOException ex)
        {
            throw new EnvironmentFailureException("Could not write session token file '"
                    + Constants.SESSION_TOKEN_FILE + "'.", ex);
        }
        System.out.println("Successfully logged in.");
        return 0;
    }

    private final String readPassword()
    {
        try
        {
            final String passwordOrNull = getConsoleReader().readLine("Password: ", '*');
            // A null from the console reader, for example at end of input, becomes an empty
            // password instead of an error.
            return passwordOrNull == null ? "" : passwordOrNull;
        } catch (final IOException ex)
        {
            throw new EnvironmentFailureException("Could not read the password.", ex);
        }
    }

    private final static String getHostName()
    {
        try
        {
            return InetAddress.getLocalHost().getHostName();
        } catch (final UnknownHostException ex)
        {
            // A local host name that cannot be resolved does not stop the login; the literal
            // "localhost" is sent instead.
            return "localhost";
        }
    }
}
