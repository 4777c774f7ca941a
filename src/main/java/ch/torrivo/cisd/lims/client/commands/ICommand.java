package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;

import java.util.Set;

/**
 * An interface which represents a particular <i>command</i>, which shall be executed in this
 * device.
 */
public interface ICommand
{

    /**
     * Execute the command for given array of parameters.
     * 
     * @param arguments The array with command line parameters.
     * @return The return code of the command.
     * @throws UserFailureException If the user has made errors in supplying the arguments to the
     *             commands or passing the wrong session id.
     * @throws EnvironmentFailureException If environment went wrong for some reason. Check the chain
     *             of causes for details.
     */
    int execute(String[] arguments) throws UserFailureException, EnvironmentFailureException;

    /**
     * Returns the name of this command.
     */
    String getName();

    /**
     * Returns list of alias names for this command.
     */
    Set<String> getAliasNames();
}
