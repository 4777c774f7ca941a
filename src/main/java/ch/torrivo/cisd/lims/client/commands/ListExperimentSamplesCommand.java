/*
 * Prints an experiment's header information and then a table of the result samples of all its
 * procedures. execute parses the arguments, then fetches the experiment with a filter that hides
 * invalidated samples unless -a is given. It accepts the result only when ensureCodeEqual passes,
 * and returns 1 when fetching fails or the code check rejects the result. Samples are flattened
 * across procedures, each linked back to its procedure, then shown through
 * ExperimentSamplesTableModel.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ExperimentPlatesFilter;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.Procedure;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.client.model.ExperimentSamplesTableModel;

import java.util.ArrayList;
import java.util.List;

import org.kohsuke.args4j.Option;

/**
 * <i>list-experiment-samples</i> command.
 * 
 */
public class ListExperimentSamplesCommand extends AbstractExperimentInfoCommand
{
    private static final String NAME = "list-experiment-samples";

    // // singleton pattern /////

    private ListExperimentSamplesCommand()
    {
        super(NAME);
    }

    private static ListExperimentSamplesCommand instance;

    public static final synchronized ListExperimentSamplesCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListExperimentSamplesCommand();
        }
        return instance;
    }

    // //////////////////////

    @Override
    protected int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        final Parameters parameters = new Parameters(arguments);

        // Null means the failure was already handled while fetching, so execute only returns the
        // exit code.
        final Experiment experiment = tryFetchExperimentAndPrintHeader(sessionToken, parameters);
        if (experiment == null)
        {
            return 1;
        }
        Sample[] samples = extractSamples(experiment);
        ExperimentSamplesTableModel tableModel =
                new ExperimentSamplesTableModel(samples, "Experiment samples",
                        parameters.isPrettyPrinted());
        printTable(tableModel, parameters);
        return 0;
    }

    private Experiment tryFetchExperimentAndPrintHeader(String sessionToken,
            final Parameters parameters)
    {
        Experiment experiment = tryFetchExperiment(sessionToken, parameters);
        if (experiment == null)
        {
            return null;
        }
        printExperimentInformation(experiment, parameters);
        return experiment;
    }

    private Experiment tryFetchExperiment(String sessionToken, final Parameters parameters)
    {
        ILIMSService limsService = getLIMSService(parameters);
        ExperimentIdentifier experimentIdentifier = createExperimentIdentifier(parameters);
        try
        {
            // The hide flag is true unless -a was given.
            ExperimentPlatesFilter filter =
                    new ExperimentPlatesFilter(parameters.getHideInvalidated());
            Experiment experiment =
                    limsService.getExperimentInfoWithPlates(sessionToken, experimentIdentifier,
                            filter);
            // The experiment is returned only when ensureCodeEqual accepts its code for the
            // requested identifier; otherwise null leads execute to return 1.
            if (ensureCodeEqual(experimentIdentifier, experiment.getCode()))
            {
                return experiment;
            }
            return null;
        } catch (UserFailureException ex)
        {
            // error is printed by printFetchingException
            printFetchingException(experimentIdentifier, ex);
            return null;
        }
    }

    private static Sample[] extractSamples(Experiment experiment)
    {
        List<Sample> samples = new ArrayList<Sample>();
        for (Procedure procedure : experiment.getProcedures())
        {
            for (Sample procSample : procedure.getResultSamples())
            {
                // Sets the procedure on each fetched sample object before adding it, changing the
                // objects the server call returned.
                procSample.setProcedure(procedure);
                samples.add(procSample);
            }
        }
        // Order follows the procedures and then each procedure's result samples; an experiment
        // without procedures gives an empty array.
        return samples.toArray(new Sample[0]);
    }

    // ///////////////
    private static final class Parameters extends ExperimentInfoParameters
    {
        /**
         * A Boolean that stays null when -a is absent; its presence, not its value, is what gets
         * checked.
         */
        @Option(name = "a", longName = "show-also-invalid", usage = "Show also invalid samples related to experiment.")
        private Boolean showInvalidatedParameter;

        public Parameters(final String[] args)
        {
            super(args, NAME);
        }

        protected boolean getHideInvalidated()
        {
            // Only a null field hides invalid samples; any non-null value, even false, shows them.
            if (showInvalidatedParameter == null)
            {
                return true;
            }
            return false;
        }

    }

}
