/*
 * Lists the plates of one experiment as samples. The experiment is fetched with its plates and its
 * header is printed. The result samples of all procedures are then flattened into one array, each
 * tagged with the procedure that produced it, and shown in a table titled "Experiment plates".
 * Invalidated plates are hidden unless -a is given. A null fetch result ends with exit code 1;
 * otherwise the code is 0.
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
import ch.torrivo.cisd.lims.client.model.ExperimentPlatesTableModel;

import java.util.ArrayList;
import java.util.List;

import org.kohsuke.args4j.Option;

/**
 * Implementation of 'list-experiment-plates' command.
 */
public class ListExperimentPlatesCommand extends AbstractExperimentInfoCommand
{
    private static final String NAME = "list-experiment-plates";

    /** Cached instance. */
    private static ListExperimentPlatesCommand instance;

    private ListExperimentPlatesCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized ListExperimentPlatesCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListExperimentPlatesCommand();
        }
        return instance;
    }

    @Override
    protected int execute(String sessionToken, String[] arguments) throws UserFailureException,
            EnvironmentFailureException
    {
        // Parameters are built directly here rather than through createParameters, so this class's
        // -a option is parsed.
        final Parameters parameters = new Parameters(arguments);
        Experiment experiment = tryFetchExperimentAndPrintHeader(sessionToken, parameters);

        if (experiment == null)
        {
            return 1;
        }

        // Runs only after a successful fetch, because the samples exist only inside the fetched
        // experiment's procedures.
        Sample[] samples = extractSamples(experiment);

        final ExperimentPlatesTableModel tableModel =
                new ExperimentPlatesTableModel(samples, "Experiment plates",
                        parameters.isPrettyPrinted());

        printTable(tableModel, parameters);

        return 0;
    }

    /**
     * The header is printed only for a non-null experiment, so a failed fetch prints just the
     * error message.
     */
    private Experiment tryFetchExperimentAndPrintHeader(String sessionToken, Parameters parameters)
    {
        final Experiment experiment = tryFetchExperiment(sessionToken, parameters);
        if (experiment == null)
        {
            return null;
        }

        printExperimentInformation(experiment, parameters);
        return experiment;
    }

    /**
     * Returns the experiment only when ensureCodeEqual accepts its code against the requested
     * identifier. A mismatch or a UserFailureException yields null after the error is printed.
     * Other exceptions propagate to the caller.
     */
    private Experiment tryFetchExperiment(String sessionToken, Parameters parameters)
    {
        final ILIMSService limsService = getLIMSService(parameters);
        final ExperimentIdentifier identifier = createExperimentIdentifier(parameters);

        try
        {
            final ExperimentPlatesFilter plateFilter =
                    new ExperimentPlatesFilter(parameters.getHideInvalidated());
            final Experiment experiment =
                    limsService.getExperimentInfoWithPlates(sessionToken, identifier, plateFilter);

            return ensureCodeEqual(identifier, experiment.getCode()) ? experiment : null;
        } catch (final UserFailureException ex)
        {
            printFetchingException(identifier, ex);
            return null;
        }
    }

    /**
     * Walks the procedures in their returned order, and each procedure's result samples in order.
     * For two procedures with 2 and 3 samples the result has 5 entries, the first two from the
     * first procedure. An experiment without procedures or samples yields an empty array.
     */
    private static Sample[] extractSamples(Experiment experiment)
    {
        List<Sample> samples = new ArrayList<Sample>();
        for (Procedure procedure : experiment.getProcedures())
        {
            for (Sample procSample : procedure.getResultSamples())
            {
                // Sets the back-reference on the fetched sample object itself, so each sample in
                // the flat list still knows which procedure produced it.
                procSample.setProcedure(procedure);
                samples.add(procSample);
            }
        }
        return samples.toArray(new Sample[0]);
    }

    private static final class Parameters extends ExperimentInfoParameters
    {
        @Option(name = "a", longName = "show-also-invalid", usage = "Show also invalid plates related to experiment.")
        private Boolean showInvalidatedParameter;

        public Parameters(String[] args)
        {
            super(args, NAME);
        }

        /**
         * True unless -a was given; only a null field counts as absent.
         */
        protected boolean getHideInvalidated()
        {
            return (showInvalidatedParameter == null);
        }

    }
}
