/*
 * Reads the first positional argument as the project code and the second as the experiment code.
 * DEFAULT_GENERIC_ARGS describes that order for the help text.
 */
package ch.torrivo.cisd.lims.client.parameters;

import ch.torrivo.cisd.common.utilities.IExitHandler;

/**
 * Abstract class for experiment commands.
 * 
 */
public abstract class AbstractExperimentParameters extends AbstractParameters
{
    protected final static String DEFAULT_GENERIC_ARGS = "<project-code> <experiment-code>";

    public AbstractExperimentParameters(String[] args, final String limsCommandName, final String genericArgs)
    {
        super(args, limsCommandName, genericArgs);
    }

    public AbstractExperimentParameters(String[] args, final String limsCommandName, final String genericArgs, IExitHandler exitHandler)
    {
        super(args, limsCommandName, genericArgs, exitHandler);
    }

    public final String getProjectCode()
    {
        // Throws IndexOutOfBoundsException when fewer positional arguments were given than this
        // getter needs.
        return getArgs().get(0);
    }

    public final String getExperimentCode()
    {
        return getArgs().get(1);
    }
}
