/*
 * Prints the processing instructions of one experiment as a table. The shared experiment-info
 * helpers parse the arguments, fetch the experiment and print its header; when no experiment comes
 * back the command stops with exit code 1.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.client.model.ProcessingInstructionTableModel;

/**
 * The <i>list-processing-instructions</i> command lists all the processing instructions contained in a specified
 * experiment.
 */
public final class ListProcessingInstructionsCommand extends AbstractExperimentInfoCommand
{
    private static final String NAME = "list-processing-instructions";

    private static ListProcessingInstructionsCommand instance;

    private ListProcessingInstructionsCommand()
    {
        super(NAME);
    }

    public final static synchronized ListProcessingInstructionsCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListProcessingInstructionsCommand();
        }
        return instance;
    }

    @Override
    protected int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        // The experiment must be fetched, and its header printed, before the table, so the output
        // order is header first and then instructions.
        final ExperimentInfoParameters parameters = super.createParameters(arguments);
        final Experiment experiment =
                super.tryFetchExperimentBasicAndPrintHeader(sessionToken, parameters);
        // A null result means no experiment was found; 1 is the only non-zero code this command
        // returns itself.
        if (experiment == null)
        {
            return 1;
        }
        // The table is built directly from the experiment's own instructions, so no extra service
        // call is needed.
        final ProcessingInstructionTableModel tableModel =
                new ProcessingInstructionTableModel(experiment.getProcessingInstructions(),
                        parameters.isPrettyPrinted());
        printTable(tableModel, parameters);
        return 0;
    }
}
