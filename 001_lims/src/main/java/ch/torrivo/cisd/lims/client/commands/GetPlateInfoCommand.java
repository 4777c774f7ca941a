/*
 * Implements the get-plate-info command, which shows one plate's details and then its well layout
 * as a table. It reads exactly one plate code and asks the LIMS service for that plate's sample
 * generation. A plate whose sample type is a control layout is refused with a message naming the
 * control layout command. For other plates it prints key/value pairs in this order: generation
 * data, invalidation and sorted properties, all under a title that flags invalid plates. It then
 * prints the merged layout as a table. Pretty mode switches both the field names and the table
 * rendering, and the command is a lazily created singleton.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.collections.CollectionStyle;
import ch.torrivo.cisd.common.collections.CollectionUtils;
import ch.torrivo.cisd.common.collections.IToStringConverter;
import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.io.ILinePrinter;
import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.ListSet;
import ch.torrivo.cisd.lims.base.Procedure;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.base.SampleComponent;
import ch.torrivo.cisd.lims.base.SampleComponentsLayout;
import ch.torrivo.cisd.lims.base.SampleCriteria;
import ch.torrivo.cisd.lims.base.SampleGeneration;
import ch.torrivo.cisd.lims.base.SampleType;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.base.masterplate.MasterPlateLoader;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.client.model.ListSetBasedTableModel;
import ch.torrivo.cisd.lims.client.output.IOutputPrinter;
import ch.torrivo.cisd.lims.client.parameters.AbstractBufferParameters;
import ch.torrivo.cisd.lims.client.table.ITableModel;
import ch.torrivo.cisd.lims.client.utilities.PersonDescriptor;
import ch.torrivo.cisd.lims.client.utilities.SampleDescriptor;
import ch.torrivo.cisd.lims.client.utilities.Utilities;

import java.util.Arrays;
import java.util.Comparator;

import org.apache.commons.lang.BooleanUtils;

/**
 * Implementation of plate information retrieval to display preliminary information about
 * (imported) plates.
 * 
 */
public final class GetPlateInfoCommand extends AbstractInvalidationInfoCommand
{

    /**
     * Filled with the plate code, the lowercased sample type description and the other command's
     * name, e.g. "Given plate code 'P1' is a control layout. Use command '<name>' to display it."
     * when the description is "Control Layout".
     */
    static final String WRONG_SAMPLE_TYPE_FORMAT =
            "Given plate code '%s' is a %s. Use command '%s' to display it.";

    /**
     * Printed to standard error by Parameters when the positional argument count is anything other
     * than one.
     */
    static final String NO_PLATE_SPECIFIED = "Exactly one plate code is expected.";

    private static final String NAME = "get-plate-info";

    /**
     * Orders properties by user label with case-sensitive String.compareTo, so "Zeta" sorts before
     * "alpha"; a property with a null label would throw a NullPointerException.
     */
    static final class SimpleEntityPropertyComparator implements
            Comparator<SimpleEntityProperty>
    {

        /**
         * Stateless, so one shared instance serves every sort; the private constructor below
         * prevents others.
         */
        static final SimpleEntityPropertyComparator INSTANCE =
                new SimpleEntityPropertyComparator();

        private SimpleEntityPropertyComparator()
        {
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.Comparator#compare(T, T)
         */
        public final int compare(final SimpleEntityProperty o1, final SimpleEntityProperty o2)
        {
            assert o1 != null : "Unspecified SimpleEntityProperty";
            assert o2 != null : "Unspecified SimpleEntityProperty";
            return o1.getUserLabel().compareTo(o2.getUserLabel());
        }

    }

    /**
     * Private so that instances come only from getInstance.
     */
    private GetPlateInfoCommand()
    {
        super(NAME);
    }

    /**
     * Returns 0 on success; every failure leaves through UserFailureException or
     * EnvironmentFailureException instead of a non-zero code.
     */
    @Override
    public final int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        final Parameters parameters = new Parameters(arguments);
        final boolean prettyMode = parameters.isPrettyPrinted();

        final ILIMSService limsService = getLIMSService(parameters);
        final ILinePrinter linePrinter = createPrinter(parameters);

        final String plateCode = parameters.getPlateCode();
        final SampleGeneration generation =
                limsService.getSampleInfo(sessionToken, plateCode);
        assert generation != null : "Sample generation can not be null.";

        final SampleType sampleType = generation.getGenerator().getSampleType();
        // The control layout check runs before the title printer is created and before anything
        // about the plate is printed.
        if (sampleType.isControlLayout())
        {
            throw UserFailureException.fromTemplate(WRONG_SAMPLE_TYPE_FORMAT, plateCode,
                    sampleType.getDescription().toLowerCase(), GetControlLayoutInfoCommand
                            .getInstance().getName());
        }

        // The title template depends only on whether the generator sample has an invalidation, and
        // is passed to createPrinter to build the output printer.
        final String templateFor = createTemplateForTitleLine(generation);
        final IOutputPrinter printer =
                createPrinter(parameters, linePrinter, templateFor);

        printGenerationInfo(printer, generation, prettyMode);

        // A second service call, made after the generation info is printed, supplies both the well
        // components and the control samples connected to this plate.
        final SampleComponentsLayout sampleMergedLayout =
                limsService.getSampleMergedLayout(sessionToken, plateCode);
        final SampleCriteria[] connectedControlSamples =
                sampleMergedLayout.getConnectedControlSamples();

        printInvalidation(printer, generation.getGenerator().getInvalidation(), prettyMode);
        printProperties(generation, sessionToken, limsService, printer, prettyMode);

        final SampleComponent[] components = sampleMergedLayout.getComponents();
        final SampleCriteria mainSample = sampleMergedLayout.getMainSample();
        // Control wells are marked only when the main sample is not itself a control layout; the
        // flag goes straight to MasterPlateLoader.createTable.
        final boolean markControlWells = !isControlSample(mainSample);
        final ListSet listSet = MasterPlateLoader.createTable(components, markControlWells);
        final String header = createTableHeader(mainSample, connectedControlSamples);
        final ITableModel model = new ListSetBasedTableModel(header, listSet, prettyMode);
        // The table is printed last, after all key/value pairs.
        printer.printTableModel(model, "");
        return 0;
    }

    /**
     * Prints nothing when the generation, its generator or the property array is null.
     */
    private void printProperties(final SampleGeneration generation,
            final String sessionToken, final ILIMSService limsService,
            final IOutputPrinter printer, final boolean prettyMode)
    {
        if (generation != null && generation.getGenerator() != null)
        {
            final Sample sample = generation.getGenerator();
            final SimpleEntityProperty[] properties = sample.getProperties();
            if (properties != null)
            {
                // Arrays.sort reorders the array returned by getProperties in place.
                Arrays.sort(properties, SimpleEntityPropertyComparator.INSTANCE);
                for (SimpleEntityProperty property : properties)
                {
                    // Pretty mode prints labels, otherwise codes, but the order is always by
                    // label, so codes may not appear alphabetically.
                    final String name =
                            prettyMode ? property.getUserLabel() : property.getCode();
                    printer.printKeyValuePair(name, property.getUntypedValue());
                }
            }
        }
    }

    private String createTemplateForTitleLine(final SampleGeneration generation)
    {
        final String templateFor;
        // A null invalidation gives the plain title; any invalidation appends "[INVALID PLATE]".
        if (generation.getGenerator().getInvalidation() == null)
        {
            templateFor = "<<<Plate Information for %s '%s'>>>";
        } else
        {
            templateFor = "<<<Plate Information for %s '%s' [INVALID PLATE]>>>";
        }
        return templateFor;
    }

    private boolean isControlSample(final SampleCriteria sample)
    {
        // The string comparison throws a NullPointerException if the main sample has no type code.
        return sample.getSampleTypeCode().equals(SampleTypeCode.CONTROL_LAYOUT.getCode());
    }

    /**
     * Gives "Plate layout", with " (control layout marked with a star)" appended when at least one
     * connected control sample exists.
     */
    private String createTableHeader(final SampleCriteria mainSample,
            final SampleCriteria[] connectedControlSamples)
    {
        String header = "Plate layout";
        if (connectedControlSamples.length > 0)
        {
            header += String.format(" (control layout marked with a star)");
        }
        return header;
    }

    /**
     * Prints, in order: code, type code, registrator, registration date, sample hierarchy,
     * generated plates, experiment, project and consistency.
     */
    private void printGenerationInfo(final IOutputPrinter printer,
            final SampleGeneration generation, final boolean prettyMode)
    {
        final Sample generator = generation.getGenerator();
        printer.printKeyValuePair(FieldName.CODE.getName(prettyMode), generator.getCode());
        assert generator.getRegistrationDate() != null;
        assert generator.getRegistrator() != null;
        printer.printKeyValuePair(FieldName.TYPE_CODE.getName(prettyMode), generator
                .getSampleType().getCode());
        PersonDescriptor.printKeyValueRegisterer(printer, generator.getRegistrator(),
                prettyMode);

        printer.printKeyValuePair(FieldName.REGISTRATION_DATE.getName(prettyMode), Utilities
                .formatDate(generator.getRegistrationDate()));
        SampleDescriptor.printKeyValueSampleHierarchy(printer, prettyMode, generator);

        final Sample[] generated = generation.getGenerated();
        // Sorts the generated samples in place by their natural ordering, so Sample must be
        // Comparable or this throws a ClassCastException.
        Arrays.sort(generated);
        printer.printKeyValuePair(FieldName.GENERATED_PLATES.getName(prettyMode),
                renderGenerated(generated));

        printExperimentDescription(printer, generator, prettyMode);

        final Boolean inconsistent = generator.getInconsistent();
        // Reports consistency as the negation of the inconsistent flag: TRUE prints "no", FALSE
        // prints "yes", and null stays null.
        printer.printKeyValuePair(FieldName.CONSISTENT.getName(prettyMode), inconsistent == null ? null : BooleanUtils.toStringYesNo(!inconsistent));
    }

    /**
     * Both keys are always printed and are null when the sample has no procedure; a procedure
     * implies an experiment with a code and a project with a code.
     */
    private final void printExperimentDescription(final IOutputPrinter printer,
            final Sample sample, final boolean prettyMode)
    {
        final Procedure procedure = sample.getProcedure();
        String experimentCode = null;
        String projectCode = null;
        if (procedure != null)
        {
            final Experiment experiment = procedure.getExperiment();
            assert experiment != null : "Experiment must exist if procedure present.";
            assert experiment.getCode() != null : "Experiment code can not be null.";
            assert experiment.getProject() != null : "Project can not be null.";
            assert experiment.getProject().getCode() != null : "Project code can not be null.";
            experimentCode = experiment.getCode();
            projectCode = experiment.getProject().getCode();
        }
        printer.printKeyValuePair(FieldName.EXPERIMENT.getName(prettyMode), experimentCode);
        printer.printKeyValuePair(FieldName.PROJECT.getName(prettyMode), projectCode);
    }

    private String renderGenerated(final Sample[] generated)
    {
        // Gives null for no generated plates, otherwise their codes joined by
        // CollectionUtils.abbreviate with a limit of 10 and no surrounding brackets.
        return generated.length == 0 ? null : CollectionUtils.abbreviate(generated, 10, true,
                new IToStringConverter<Sample>()
                    {
                        public final String toString(final Sample sample)
                        {
                            return sample.getCode();
                        }
                    }, CollectionStyle.NO_BOUNDARY);
    }

    /**
     * Takes the command name and a "<plate-code>" usage string for the help text, and expects
     * exactly one positional argument.
     */
    private static final class Parameters extends AbstractBufferParameters
    {

        Parameters(final String[] args)
        {
            super(args, NAME, "<plate-code>");
            if (getArgs().size() != 1)
            {
                System.err.println(NO_PLATE_SPECIFIED);
                printHelp(true);
            }
        }

        final String getPlateCode()
        {
            // Reads the first positional argument, which the constructor checks is the only one.
            return getArgs().get(0);
        }
    }

    //
    // Singleton
    //

    private static GetPlateInfoCommand instance;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static final synchronized GetPlateInfoCommand getInstance()
    {
        if (instance == null)
        {
            instance = new GetPlateInfoCommand();
        }
        return instance;
    }
}
