package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;

/**
 * Basic command interface.
 * <p>
 * All commands should be implemented as singletons. In addition, a getInstance() method should
 * be available to get <i>the</i> instance.
 * </p>
 * 
 */
public interface ICommand
{

    /**
     * Executes the command with the specified command line arguments.
     */
    public int execute(String[] args) throws UserFailureException, EnvironmentFailureException;

    /**
     * Returns the name of the command.
     */
    public String getName();
}
