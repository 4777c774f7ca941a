package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.utilities.IExitHandler;
import ch.torrivo.cisd.lims.client.parameters.AbstractParameters;
import ch.torrivo.cisd.lims.client.utilities.Utilities;

import java.io.File;

/**
 * Parameters of commands whose first argument is the file to read.
 */
abstract class AbstractFileParameters extends AbstractParameters
{
    AbstractFileParameters(final String[] args, final String limsCommandName,
            final String genericArgs, final IExitHandler exitHandler)
    {
        super(args, limsCommandName, genericArgs, exitHandler);
    }

    /**
     * Returns the file given as first argument.
     * 
     * @throws ch.torrivo.cisd.common.exceptions.UserFailureException if it can not be read.
     */
    public final File getFile()
    {
        return Utilities.getFileCheckAccesible(getArgs().get(0));
    }
}
