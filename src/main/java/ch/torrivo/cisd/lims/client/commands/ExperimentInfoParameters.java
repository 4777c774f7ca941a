/*
 * Command-line parameters of the experiment info commands: a project code and an experiment code,
 * plus an optional pretty-print flag.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.client.parameters.AbstractExperimentParameters;
import ch.torrivo.cisd.lims.client.parameters.IOutputTypeParameters;

import org.kohsuke.args4j.Option;

/**
 * Parameters of the commands which show information about one experiment:
 * <code>&lt;project-code&gt; &lt;experiment-code&gt;</code>.
 */
class ExperimentInfoParameters extends AbstractExperimentParameters implements
        IOutputTypeParameters
{
    @Option(name = "P", longName = "pretty-print", usage = "Output in a pretty printed format")
    private Boolean isPrettyPrinted;

    /**
     * Any count other than two prints a message and then the help.
     */
    ExperimentInfoParameters(final String[] args, final String limsCommandName)
    {
        super(args, limsCommandName, DEFAULT_GENERIC_ARGS);
        if (getArgs().size() != 2)
        {
            System.err.println("Exactly a project code and an experiment code are expected.");
            printHelp(true);
        }
    }

    /**
     * The option field stays null when -P is not given, and null counts as false.
     */
    public final boolean isPrettyPrinted()
    {
        return isPrettyPrinted == null ? false : isPrettyPrinted;
    }
}
