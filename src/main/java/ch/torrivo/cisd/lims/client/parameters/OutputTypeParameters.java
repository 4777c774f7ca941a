package ch.torrivo.cisd.lims.client.parameters;

import ch.torrivo.cisd.common.utilities.IExitHandler;

import org.kohsuke.args4j.Option;

/**
 * Whether output of this command shall be pretty printed or not. 
 *
 */
public class OutputTypeParameters extends AbstractParameters implements IOutputTypeParameters
{
    @Option(name = "P", longName = "pretty-print", usage = "Output in a pretty printed format")
    private Boolean isPrettyPrinted;

    public OutputTypeParameters(String[] args, final String commandName)
    {
        super(args, commandName);
    }

    /**
     * @param commandName name of calling command.
     * @param args command line arguments passed when calling the command.
     * @param genericArgs usage of the command.
     */
    public OutputTypeParameters(String[] args, final String commandName, String genericArgs)
    {
        super(args, commandName, genericArgs);
    }

    /**
     * @param centralArgs command line arguments passed when calling the command.
     */
    public OutputTypeParameters(String[] centralArgs, final String commandName, String genericArgs,
            IExitHandler exitHandler)
    {
        super(centralArgs, commandName, genericArgs, exitHandler);
    }

    public final boolean isPrettyPrinted()
    {
        // An omitted option gives false instead of unboxing null.
        return isPrettyPrinted == null ? false : isPrettyPrinted;

    }
}
