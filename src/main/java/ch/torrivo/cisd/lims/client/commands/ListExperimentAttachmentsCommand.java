/*
 * Prints the attachments of one experiment. The experiment arguments are parsed, the experiment's
 * basic data is fetched while its header is printed, and the experiment's file properties are
 * rendered as a table. Returns 1 when no experiment is obtained and 0 after printing.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.base.FileProperty;
import ch.torrivo.cisd.lims.client.model.ExperimentAttachmentTableModel;

/**
 * Implementation of 'list-experiment-attachments' command.
 */
public final class ListExperimentAttachmentsCommand extends AbstractExperimentInfoCommand
{
    private static final String NAME = "list-experiment-attachments";

    /** Cached instance. */
    private static ListExperimentAttachmentsCommand instance;

    private ListExperimentAttachmentsCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized ListExperimentAttachmentsCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListExperimentAttachmentsCommand();
        }
        return instance;
    }

    @Override
    protected int execute(String sessionToken, String[] arguments) throws UserFailureException,
            EnvironmentFailureException
    {
        // The base class's parameters and fetch are used directly, since this command adds no
        // options of its own.
        ExperimentInfoParameters parameters = super.createParameters(arguments);
        final Experiment experiment =
                super.tryFetchExperimentBasicAndPrintHeader(sessionToken, parameters);

        // A null experiment means none was obtained; nothing more is printed and the exit code is
        // 1.
        if (experiment == null)
        {
            return 1;
        }

        final FileProperty[] fileProperties = experiment.getFileProperties();

        // Each file property becomes a table row, and the pretty-print flag controls the
        // formatting.
        printTable(new ExperimentAttachmentTableModel(fileProperties, parameters.isPrettyPrinted()),
                parameters);
        return 0;
    }
}
