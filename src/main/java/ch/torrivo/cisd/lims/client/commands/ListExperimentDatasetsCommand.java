/*
 * Lists the data sets of one experiment. execute parses the options into
 * ExperimentDatasetParameters, and tryFetchExperimentAndPrintHeader fetches the experiment with
 * its data sets and prints its header. The experiment's procedures are then rendered as a table.
 * The filter sent to the service asks to hide invalidated plates unless -a is given. A failed or
 * mismatching fetch yields exit code 1, and success yields 0.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ExperimentPlatesFilter;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.client.model.ExperimentDatasetTableModel;

import org.kohsuke.args4j.Option;

/**
 * Implementation of 'list-experiment-datasets' command.
 */
public class ListExperimentDatasetsCommand extends AbstractExperimentInfoCommand
{
    private static final String NAME = "list-experiment-datasets";

    /** Cached instance. */
    private static ListExperimentDatasetsCommand instance;

    private ListExperimentDatasetsCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized ListExperimentDatasetsCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListExperimentDatasetsCommand();
        }
        return instance;
    }

    @Override
    protected int execute(String sessionToken, String[] arguments) throws UserFailureException,
            EnvironmentFailureException
    {
        // Calls this class's createParameters override, so the -a option is parsed here.
        final ExperimentDatasetParameters parameters = createParameters(arguments);
        final Experiment experiment =
                tryFetchExperimentAndPrintHeader(sessionToken, parameters);

        if (experiment == null)
        {
            return 1;
        }

        // The table is built from the procedures of the experiment that was fetched with its data
        // sets.
        final ExperimentDatasetTableModel tableModel =
                new ExperimentDatasetTableModel(experiment.getProcedures(),
                        parameters.isPrettyPrinted());
        printTable(tableModel, parameters);

        return 0;
    }

    /**
     * Returns null without printing the header when the fetch returns null, so the header only
     * appears for an experiment that will be listed.
     */
    private Experiment tryFetchExperimentAndPrintHeader(String sessionToken,
            ExperimentDatasetParameters parameters)
    {
        Experiment experiment = tryFetchExperiment(sessionToken, parameters);
        if (experiment == null)
        {
            return null;
        }

        printExperimentInformation(experiment, parameters);
        return experiment;
    }

    /**
     * Returns the experiment only when ensureCodeEqual accepts the returned code against the
     * requested identifier. A mismatch or a UserFailureException gives null. Other exceptions,
     * such as EnvironmentFailureException, are not caught and propagate out of execute.
     */
    private Experiment tryFetchExperiment(String sessionToken, ExperimentDatasetParameters parameters)
    {
        final ILIMSService limsService = getLIMSService(parameters);
        final ExperimentIdentifier identifier = createExperimentIdentifier(parameters);

        try
        {
            final ExperimentPlatesFilter plateFilter =
                    new ExperimentPlatesFilter(parameters.getHideInvalidated());
            final Experiment experiment =
                    limsService.getExperimentInfoWithDatasets(sessionToken, identifier,
                            plateFilter);

            return ensureCodeEqual(identifier, experiment.getCode()) ? experiment : null;
        } catch (final UserFailureException ex)
        {
            // The identifier and error are printed before returning null, so execute only has to
            // exit with 1.
            printFetchingException(identifier, ex);
            return null;
        }
    }

    @Override
    protected ExperimentDatasetParameters createParameters(String[] arguments)
    {
        return new ExperimentDatasetParameters(arguments);
    }

    static class ExperimentDatasetParameters extends ExperimentInfoParameters
    {
        @Option(name = "a", longName = "show-also-invalid", usage = "Show also invalid plates related to experiment.")
        private Boolean showInvalidatedParameter;

        ExperimentDatasetParameters(String[] args)
        {
            super(args, NAME);
        }

        /**
         * True when -a is absent, that is, when the option field was never set; any non-null value
         * means invalid plates are shown as well.
         */
        final boolean getHideInvalidated()
        {
            return (showInvalidatedParameter == null);
        }

    }
}
