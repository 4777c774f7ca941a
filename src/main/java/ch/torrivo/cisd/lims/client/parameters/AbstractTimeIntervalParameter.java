/*
 * Adds the -t time-interval option. The raw description string is kept as given, and
 * Utilities.parseTimeInterval parses it on each call to getTimeInterval rather than during
 * construction.
 */
package ch.torrivo.cisd.lims.client.parameters;

import ch.torrivo.cisd.common.utilities.IExitHandler;
import ch.torrivo.cisd.lims.base.TimeInterval;
import ch.torrivo.cisd.lims.client.utilities.Utilities;

import org.kohsuke.args4j.Option;

/**
 * Default parameter object used as input for commands in commands.
 * 
 */
public class AbstractTimeIntervalParameter extends AbstractParameters
{
    @Option(name = "t", longName = "time-interval", metaVar = "[<from>]:[<until>]", usage = "Time interval. Time description is either absolute in the form\n\n"
                    + "yyyy-mm-dd\n\n" + "or relative in the form\n\n" + "now-<number><unit>\n\n"
                    + "with the following units:\n" + "h = hour\n" + "d = day\n"
                    + "w = week = 7 days\n" + "m = month = 30 days\n" + "y = year = 365 days")
    private String timeIntervalDescription;

    public AbstractTimeIntervalParameter(String[] args, final String limsCommandName, String genericArgs)
    {
        super(args, limsCommandName, genericArgs);
    }

    public AbstractTimeIntervalParameter(final String[] args, final String limsCommandName, final String genericArgs,
            final IExitHandler exitHandler)
    {
        super(args, limsCommandName, genericArgs, exitHandler);
    }

    public final TimeInterval getTimeInterval()
    {
        // The description is null when -t was not given, and it is passed on unchanged in that
        // case.
        return Utilities.parseTimeInterval(timeIntervalDescription);
    }
}
