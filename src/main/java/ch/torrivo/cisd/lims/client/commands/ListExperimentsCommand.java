/*
 * Lists the experiments of one experiment type. The command-line arguments become a Parameters
 * object whose query restriction carries the upper-cased type code and whether invalidated
 * experiments are suppressed. The service returns the matching experiments, which are sorted and
 * printed as a table. With pretty printing, an empty result prints a message instead of a table.
 * An unknown type code raises UserFailureException from getQueryRestriction, before the service is
 * called.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.io.ILinePrinter;
import ch.torrivo.cisd.lims.base.BaseExperiment;
import ch.torrivo.cisd.lims.base.ExperimentTypeCode;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.QueryRestriction;
import ch.torrivo.cisd.lims.client.model.BaseExperimentTableModel;
import ch.torrivo.cisd.lims.client.output.IOutputPrinter;
import ch.torrivo.cisd.lims.client.parameters.AbstractExperimentFilterParameter;
import ch.torrivo.cisd.lims.client.parameters.IOutputTypeParameters;
import ch.torrivo.cisd.lims.client.table.ITableModel;
import ch.torrivo.cisd.lims.client.utilities.Utilities;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.kohsuke.args4j.Option;

/**
 * Command for listing experiments.
 */
public final class ListExperimentsCommand extends AbstractCommandWithSessionToken
{
    private static final String NAME = "list-experiments";

    /** Cached instance. */
    private static ListExperimentsCommand instance;

    private ListExperimentsCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized ListExperimentsCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListExperimentsCommand();
        }
        return instance;
    }

    @Override
    public final int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        final Parameters parameters = new Parameters(arguments);
        final ILIMSService limsService = getLIMSService(parameters);
        // Computed once and reused for the message below; building it validates the type code
        // before the service request.
        final QueryRestriction queryRestriction = parameters.getQueryRestriction();
        final BaseExperiment[] experiments =
                limsService.listExperiments(sessionToken, queryRestriction);
        final int numberOfExperiments = experiments.length;

        // Only pretty printing gets the message. Without it, an empty table model is still
        // printed, so plain output always has the table form.
        if (numberOfExperiments == 0 && parameters.isPrettyPrinted())
        {
            System.out.println("No experiments have been found"
                    + Utilities.createMessageInfoSnippet(queryRestriction) + ".");
            return 0;
        }

        // Sorts the service's array in place before it goes into the model, so the rows follow the
        // sorted order.
        sortById(experiments);

        ITableModel model =
                new BaseExperimentTableModel(experiments, "", parameters.isPrettyPrinted());

        ILinePrinter linePrinter = createSimpleLinePrinter();
        IOutputPrinter printer = createPrinter(parameters, linePrinter, "");
        printer.printTableModel(model, "");

        return 0;
    }

    /**
     * Arrays.sort uses the elements' natural ordering, so BaseExperiment must be Comparable. The
     * array is changed in place.
     */
    private void sortById(BaseExperiment[] experiments)
    {
        Arrays.sort(experiments);
    }

    private final static class Parameters extends AbstractExperimentFilterParameter implements
            IOutputTypeParameters
    {
        private final static String EXPERIMENT_TYPE_CODE_GENERIC_ARG =
                "<experiment-type-code>";

        @Option(name = "a", longName = "show-also-invalid", usage = "Lists also invalid experiments")
        private Boolean showInvalidated;

        @Option(name = "P", longName = "pretty-print", usage = "Output in a pretty printed format")
        private Boolean isPrettyPrinted;

        Parameters(String[] args)
        {
            super(args, NAME, EXPERIMENT_TYPE_CODE_GENERIC_ARG);

            // Exactly one positional argument, the type code, is required; any other count prints
            // an error to standard error and requests help.
            if (getArgs().size() != 1)
            {
                System.err
                        .println("Exactly one " + EXPERIMENT_TYPE_CODE_GENERIC_ARG
                                + " needs to be specified.");
                printHelp(true);
            }
        }

        /**
         * Upper-cases the first argument and maps it through ExperimentTypeCode to return the
         * canonical code. For example, 'abc' becomes 'ABC'; if that is not a known code, the
         * IllegalArgumentException becomes a UserFailureException with the message Unknown
         * experiment type code 'ABC'.
         */
        private final String getExperimentTypeCode()
        {
            final String experimentTypeCode = StringUtils.upperCase(getArgs().get(0));
            try
            {
                return ExperimentTypeCode.getExperimentTypeCode(experimentTypeCode)
                        .getCode();
            } catch (final IllegalArgumentException ex)
            {
                throw new UserFailureException("Unknown experiment type code '"
                        + experimentTypeCode + "'.");
            }
        }

        @Override
        public final QueryRestriction getQueryRestriction()
        {
            final QueryRestriction queryRestriction = super.getQueryRestriction();

            // Invalidated experiments are suppressed when -a is absent (null) or false; only a
            // true value includes them.
            queryRestriction.setSuppressInvalidated(showInvalidated == null
                    || showInvalidated == false);
            // The type code is resolved here, so an unknown code fails before any service request
            // is made.
            queryRestriction.setExperimentTypeCode(getExperimentTypeCode());

            return queryRestriction;
        }

        public final boolean isPrettyPrinted()
        {
            // An absent option means plain, not pretty-printed, output.
            return (isPrettyPrinted == null) ? false : isPrettyPrinted;
        }

    }
}
