/*
 * Lists the samples of one plate type, narrowed by name patterns, a limit, and flags for
 * experiment registration and invalid plates, and prints them as a sorted table. execute parses
 * the parameters, resolves the plate type code from the first positional argument, asks the
 * service for the samples, and then either prints a "none found" sentence or a table. The nested
 * Parameters class turns the command-line options into a SampleFilter. createParameters and
 * getSampleTypeCode are package-private and overridable, so a subclass can change how arguments
 * are parsed and how the type code is resolved.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.collections.CollectionUtils;
import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.io.ILinePrinter;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.base.SampleFilter;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.client.model.SampleTableModel;
import ch.torrivo.cisd.lims.client.output.IOutputPrinter;
import ch.torrivo.cisd.lims.client.parameters.PatternAndLimitParameters;
import ch.torrivo.cisd.lims.client.table.ITableModel;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.kohsuke.args4j.Option;

/**
 * The <i>list-plates</i> command lists all the plates that match given pattern and belong to a given
 * sample type.
 */
public class ListPlatesCommand extends AbstractCommandWithSessionToken
{
    private static final String NAME = "list-plates";

    private static ListPlatesCommand instance;

    private ListPlatesCommand()
    {
        this(NAME);
    }

    ListPlatesCommand(final String name)
    {
        super(name);
    }

    public static synchronized ListPlatesCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListPlatesCommand();
        }
        return instance;
    }

    /**
     * Builds a sentence such as "No <description> with patterns 'A*' not registered to an
     * experiment has been found in the database."; the patterns and experiment clauses appear only
     * when they apply.
     */
    private final static StringBuilder getNoSampleFoundOutput(final SampleTypeCode sampleType,
            final SampleFilter sampleFilter)
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("No " + sampleType.getDescription());
        final String[] patterns = sampleFilter.getPatterns();
        if (patterns.length > 0)
        {
            builder.append(" with patterns '")
                    .append(CollectionUtils.abbreviate(patterns, -1)).append("'");
        }
        if (sampleFilter.isNotRegisteredToExperiment())
        {
            builder.append(" not registered to an experiment");
        }
        builder.append(" has been found in the database.");
        return builder;
    }

    SampleTypeCode getSampleTypeCode(final IEntityTypeCodeProvider parameters)
    {
        // Delegates resolution of the typed code to EntityTypeUtils and passes the control layouts
        // command instance along with the parameters.
        return EntityTypeUtils.getPlateTypeCode(parameters, ListControlLayoutsCommand
                .getInstance());
    };

    @Override
    protected final int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        final ListSamplesParameters parameters = createParameters(arguments);
        final ILIMSService limsService = getLIMSService(parameters);
        final SampleFilter sampleFilter = parameters.getSampleFilter();
        final SampleTypeCode sampleTypeCode = getSampleTypeCode(parameters);
        // Whether a parent is required comes from the resolved type code, not from the command
        // line.
        final Sample[] samples =
                limsService.listSamples(sessionToken, sampleTypeCode.getCode(), sampleFilter,
                        parameters.getLimitFilter(), sampleTypeCode.isParentRequired());
        final int len = samples.length;
        // The sentence is printed only in pretty-printed mode; otherwise an empty result still
        // goes through the table printing below.
        if (len == 0 && parameters.isPrettyPrinted())
        {
            final StringBuilder builder = getNoSampleFoundOutput(sampleTypeCode, sampleFilter);
            System.out.println(builder);
            return 0;
        }
        // Sorts in place using the natural ordering of Sample, so the table rows come out in that
        // order.
        Arrays.sort(samples);
        // The plural header is derived from the type description, for example "plate" becomes
        // "Plates", because WordUtils capitalizes each word.
        final String header = WordUtils.capitalize(sampleTypeCode.getDescription() + "s");
        final ITableModel model =
                new SampleTableModel(samples, header, parameters.isPrettyPrinted());
        final ILinePrinter linePrinter = createPrinter(parameters);
        // The line printer is created first because the output printer is built on top of it.
        final IOutputPrinter outputPrinter = createPrinter(parameters, linePrinter, "");
        outputPrinter.printTableModel(model, "");
        return 0;
    }

    /**
     * Package-private factory that a subclass can override to supply its own option set.
     */
    ListSamplesParameters createParameters(final String[] arguments)
    {
        return new Parameters(arguments);
    }

    //
    // Helper classes
    //

    /** Mixin for a sample type parameter. */
    abstract static class ListSamplesParameters extends PatternAndLimitParameters
            implements IEntityTypeCodeProvider
    {
        ListSamplesParameters(final String[] args, final String limsCommand,
                final String genericArgs)
        {
            super(args, limsCommand, genericArgs, 1);
        }
    };

    private final static class Parameters extends ListSamplesParameters
    {
        @Option(name = "n", longName = "no-experiment", usage = "List only plates not registered to an experiment")
        private Boolean notRegisteredToExperiment;

        @Option(name = "a", longName = "show-also-invalid", usage = "Returned results will contain also invalid plates")
        private Boolean showInvalidated;

        private static final String SAMPLE_TYPE_CODE_GENERIC_ARG = "<plate-type-code> [<plate-code pattern(s)>]";

        Parameters(final String[] args)
        {
            super(args, NAME, SAMPLE_TYPE_CODE_GENERIC_ARG);
            // getEntityTypeCode reads the first positional argument, so a missing type code is
            // reported here with the help text.
            if (getArgs().size() < 1)
            {
                System.err.println("At least the " + SAMPLE_TYPE_CODE_GENERIC_ARG
                        + " needs to be specified.");
                printHelp(true);
            }
        }

        final boolean getHideInvalidated()
        {
            // Invalid plates are hidden unless the -a option has set the field; any non-null value
            // counts as set, even false.
            return showInvalidated == null;
        }

        final boolean isNotRegisteredToExperiment()
        {
            // Testing for null first avoids unboxing a null Boolean; only an explicit true selects
            // plates without an experiment.
            return notRegisteredToExperiment != null && notRegisteredToExperiment == true;
        }

        public final String getEntityTypeCode()
        {
            // Type codes are matched in upper case, so "plate_x" is looked up as "PLATE_X".
            return StringUtils.upperCase(getArgs().get(0));
        }

        @Override
        public final SampleFilter getSampleFilter()
        {
            // Extends the pattern and limit filter from the superclass with the experiment and
            // invalid-plate flags.
            return new SampleFilter(super.getSampleFilter(), isNotRegisteredToExperiment(),
                    getHideInvalidated());
        }
    }
}
