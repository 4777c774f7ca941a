package ch.torrivo.cisd.lims.client.parameters;

/**
 * Empty parameters that print the help text and exit if non-empty arguments are found in the
 * command-line.
 * 
 */
public final class EmptyParameters extends AbstractParameters
{
    private static final String ARGS_NOT_EMPTY = "No arguments expected!";

    public EmptyParameters(String[] args, final String limsCommandName)
    {
        super(args, limsCommandName);
        // Checked after the superclass constructor, so the positional arguments have already been
        // parsed.
        assertArgsEmpty(this);
    }

    public EmptyParameters(String[] args, final String limsCommandName, final String genericArgs)
    {
        super(args, limsCommandName, genericArgs);
        assertArgsEmpty(this);
    }

    public static final void assertArgsEmpty(AbstractParameters parameters)
    {
        // Any positional argument prints the message and the help, then exits with status 0
        // through the exit handler; if that handler returns, construction continues.
        if (parameters.getArgs().size() != 0)
        {
            System.err.println(ARGS_NOT_EMPTY);
            parameters.printHelp(true);
        }
    }
}
