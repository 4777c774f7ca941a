/*
 * Base class for command parameter objects. The constructor binds an args4j parser to this
 * instance, so the options and positional arguments declared here and in subclasses are filled in
 * during construction. Parse errors become UserFailureException. The program call is an
 * OS-dependent launcher prefix plus the command name, and the help text shows it together with the
 * generic-args description. Because the parse runs inside this constructor, a subclass's option
 * fields must not have initializers, since Java would run those after the parse and overwrite the
 * parsed values.
 */
package ch.torrivo.cisd.lims.client.parameters;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.IExitHandler;
import ch.torrivo.cisd.common.utilities.OSUtilities;
import ch.torrivo.cisd.common.utilities.SystemExit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.kohsuke.args4j.Argument;
import org.kohsuke.args4j.CmdLineException;
import org.kohsuke.args4j.CmdLineParser;
import org.kohsuke.args4j.ExampleMode;
import org.kohsuke.args4j.Option;

/**
 * Abstract class for parsing command-line arguments of all bisJSON commands.
 * 
 */
public abstract class AbstractParameters
{
    private static final String OPENBIS_WINDOWS_COMMAND_PREPEND = "bis ";

    private static final String OPENBIS_UNIX_COMMAND_PREPEND = "bis.sh ";

    @Option(name = "s", longName = "server-base-url", metaVar = "URL", usage = "Base URL of the server")
    private String baseURL;

    @Argument
    private final List<String> args = new ArrayList<String>();

    /**
     * Built in a field initializer, so the parser exists before the constructor body runs the
     * parse.
     */
    private final CmdLineParser parser = new CmdLineParser(this);

    private final IExitHandler exitHandler;

    private final String programCall;

    private final String genericArgs;

    /**
     * @param args command line.
     */
    public AbstractParameters(String[] args, final String limsCommandName)
    {
        // The chain fills in defaults: empty generic args, then SystemExit.SYSTEM_EXIT as the exit
        // handler.
        this(args, limsCommandName, "");
    }

    /**
     * @param args command line.
     */
    public AbstractParameters(String[] args, final String limsCommandName, final String genericArgs)
    {
        this(args, limsCommandName, genericArgs, SystemExit.SYSTEM_EXIT);
    }

    /**
     * @param args command line.
     */
    public AbstractParameters(String[] args, final String limsCommandName, final String genericArgs,
            IExitHandler exitHandler)
    {
        this.exitHandler = exitHandler;
        // For example, on Unix with command name "ls" the program call is "bis.sh ls".
        this.programCall = getCommandPrepender() + limsCommandName;
        this.genericArgs = genericArgs;
        try
        {
            // The exit handler, program call and generic args are assigned before this line
            // because -h calls printHelp during the parse, and printHelp uses all three.
            parser.parseArgument(args);
        } catch (CmdLineException ex)
        {
            throw new UserFailureException(ex.getMessage(), ex);
        }
    }

    public static String getCommandPrepender()
    {
        if (OSUtilities.isUnix())
        {
            return OPENBIS_UNIX_COMMAND_PREPEND;
        }

        return OPENBIS_WINDOWS_COMMAND_PREPEND;
    }

    /**
     * When args4j handles -h it calls this method with true, so printing the help ends with
     * exitHandler.exit(0).
     */
    @Option(name = "h", longName = "help", usage = "Show this help text", skipForExample = true)
    public void printHelp(boolean exit)
    {
        parser.printHelp(programCall, "[option [...]]", genericArgs, ExampleMode.ALL);
        if (exit)
        {
            exitHandler.exit(0);
        }
    }

    public final String getBaseURL()
    {
        return baseURL;
    }

    public final List<String> getArgs()
    {
        // Callers get a read-only view of the parsed positional arguments.
        return Collections.unmodifiableList(args);
    }
}
