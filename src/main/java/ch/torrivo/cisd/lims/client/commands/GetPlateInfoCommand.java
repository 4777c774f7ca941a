/*
 * Prints details of one plate, as a singleton command named "get-sample-info" with the alias
 * "get-plate-info". execute fetches the sample generation and refuses control layouts, pointing
 * the user to the control-layout info command instead. It then prints, in order: the general
 * fields, the invalidation, the properties sorted by label, and a layout table built from the
 * merged components by MasterPlateLoader. Two server calls are made, getSampleInfo and then
 * getSampleMergedLayout, both with the same plate code.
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
 * <i>get-plate-info</i> command.
 * 
 * 
 */
public final class GetPlateInfoCommand extends AbstractInvalidationInfoCommand
{
    /**
     * Takes three values: the plate code, the lowercased type description, and the name of the
     * command to use instead.
     */
    static final String WRONG_SAMPLE_TYPE_FORMAT =
            "Given plate code '%s' is a %s. "
                    + "Use command '%s' to display it.";

    static final String NO_PLATE_SPECIFIED = "Exactly one plate code is expected.";

    private static final String NAME = "get-sample-info";

    private static final String ALIAS_NAME = "get-plate-info";

    //
    // singleton
    //

    private static GetPlateInfoCommand instance;

    private static final class Parameters extends AbstractBufferParameters
    {
        Parameters(final String[] args)
        {
            super(args, NAME, "<plate-code>");
            // Exactly one positional argument is required; any other count prints
            // NO_PLATE_SPECIFIED and the help.
            if (getArgs().size() != 1)
            {
                System.err.println(NO_PLATE_SPECIFIED);
                printHelp(true);
            }
        }

        final String getPlateCode()
        {
            // Depends on the constructor's check that exactly one argument was given.
            return getArgs().get(0);
        }
    }

    static final class SimpleEntityPropertyComparator implements Comparator<SimpleEntityProperty>
    {
        static final SimpleEntityPropertyComparator INSTANCE = new SimpleEntityPropertyComparator();

        private SimpleEntityPropertyComparator()
        {
        }

        @Override
        public final int compare(final SimpleEntityProperty o1, final SimpleEntityProperty o2)
        {
            assert o1 != null : "Unspecified SimpleEntityProperty";
            assert o2 != null : "Unspecified SimpleEntityProperty";

            // Orders by user label using String.compareTo, so the order is case-sensitive,
            // lexicographic by character code.
            return o1.getUserLabel().compareTo(o2.getUserLabel());
        }
    }

    private GetPlateInfoCommand()
    {
        super(NAME);
        addAliasName(ALIAS_NAME);
    }

    @Override
    public final int execute(String sessionToken, String[] arguments) throws UserFailureException,
            EnvironmentFailureException
    {
        // create parser for the command line parameters to get a parameter object
        Parameters parameters = new Parameters(arguments);
        // The same flag picks labels over codes and is passed to the table model.
        boolean prettyMode = parameters.isPrettyPrinted();

        // open a communication channel with the server
        ILIMSService limsService = getLIMSService(parameters);

        // open a communication channel to a list that writes every line directly on the console
        ILinePrinter linePrinter = createPrinter(parameters);

        // get the plate generation
        String plateCode = parameters.getPlateCode();
        SampleGeneration generation = limsService.getSampleInfo(sessionToken, plateCode);
        // The assertion is checked only when assertions are enabled; otherwise a null result fails
        // on the next line.
        assert generation != null : "Sample generation can not be null.";

        SampleType sampleType = generation.getGenerator().getSampleType();
        // The control-layout check runs before the buffered printer is created, so nothing about
        // the plate itself is printed when it is rejected.
        if (sampleType.isControlLayout())
        {
            throw UserFailureException.fromTemplate(WRONG_SAMPLE_TYPE_FORMAT, plateCode,
                    sampleType.getDescription().toLowerCase(), GetControlLayoutInfoCommand.getInstance().getName());
        }

        // open a communication channel to a list that keeps all the lines in memory
        IOutputPrinter printer =
                createPrinter(parameters, linePrinter, createTemplateForTitleLine(generation));

        // print generation information
        printGenerationInfo(printer, generation, prettyMode);

        // A second server call; its connected control samples decide the table header.
        final SampleComponentsLayout sampleMergedLayout =
                limsService.getSampleMergedLayout(sessionToken, plateCode);
        final SampleCriteria[] connectedControlSamples =
                sampleMergedLayout.getConnectedControlSamples();

        // Invalidation and properties are printed after the general fields and before the table.
        printInvalidation(printer, generation.getGenerator().getInvalidation(), prettyMode);

        printProperties(generation, sessionToken, limsService, printer, prettyMode);

        SampleComponent[] components = sampleMergedLayout.getComponents();
        SampleCriteria mainSample = sampleMergedLayout.getMainSample();
        // Control wells are marked only when the main sample is not itself a control layout.
        boolean markControlWells = isControlSample(mainSample) == false;
        final ListSet listSet =
                MasterPlateLoader.createTable(components,
                        markControlWells);
        String header = createTableHeader(mainSample, connectedControlSamples);
        final ITableModel model = new ListSetBasedTableModel(header, listSet, prettyMode);
        // The table is printed with an empty string as its second argument.
        printer.printTableModel(model, "");
        return 0;
    }

    private void printProperties(SampleGeneration generation, String sessionToken,
            ILIMSService limsService,
            IOutputPrinter printer, boolean prettyMode)
    {
        // Returns without printing anything when there is no generation or generator.
        if (generation == null || generation.getGenerator() == null)
        {
            return;
        }

        Sample sample = generation.getGenerator();
        SimpleEntityProperty[] properties = sample.getProperties();
        if (properties != null)
        {
            // Sorts the array returned by getProperties in place.
            Arrays.sort(properties, SimpleEntityPropertyComparator.INSTANCE);
            for (SimpleEntityProperty property : properties)
            {
                // Pretty mode shows user labels; otherwise the property codes are used as keys.
                String name = prettyMode ? property.getUserLabel() : property.getCode();
                printer.printKeyValuePair(name, property.getUntypedValue());
            }
        }

    }

    private String createTemplateForTitleLine(SampleGeneration generation)
    {
        // Both templates take two values; the second adds an "[INVALID PLATE]" marker when the
        // generator carries an invalidation.
        if (generation.getGenerator().getInvalidation() == null)
        {
            return "<<<Plate Information for %s '%s'>>>";
        } else
        {
            return "<<<Plate Information for %s '%s' [INVALID PLATE]>>>";
        }
    }

    private boolean isControlSample(SampleCriteria sample)
    {
        // Compares type code strings, not SampleTypeCode values.
        return sample.getSampleTypeCode().equals(SampleTypeCode.CONTROL_LAYOUT.getCode());
    }

    private String createTableHeader(SampleCriteria mainSample,
            SampleCriteria[] connectedControlSamples)
    {
        String header = "Plate layout";
        // The star note is added only when at least one control sample is connected; with none,
        // the header stays "Plate layout".
        if (connectedControlSamples.length > 0)
        {
            header += String.format(" (control layout marked with a star)");
        }
        return header;
    }

    private void printGenerationInfo(final IOutputPrinter printer, final SampleGeneration generation,
            final boolean prettyMode)
    {
        final Sample generator = generation.getGenerator();
        // Keys are printed in this order: code, type code, registrator, registration date,
        // hierarchy, generated plates, experiment, project, consistent.
        printer.printKeyValuePair(FieldName.CODE.getName(prettyMode), generator.getCode());
        assert generator.getRegistrationDate() != null;
        assert generator.getRegistrator() != null;
        printer.printKeyValuePair(FieldName.TYPE_CODE.getName(prettyMode), generator.getSampleType()
                .getCode());
        PersonDescriptor.printKeyValueRegisterer(printer, generator.getRegistrator(), prettyMode);
        printer.printKeyValuePair(FieldName.REGISTRATION_DATE.getName(prettyMode), Utilities
                .formatDate(generator.getRegistrationDate()));

        SampleDescriptor.printKeyValueSampleHierarchy(printer, prettyMode, generator);

        final Sample[] generated = generation.getGenerated();
        // Uses Sample's natural ordering, so Sample must be Comparable; the array from
        // getGenerated is sorted in place.
        Arrays.sort(generated);
        printer.printKeyValuePair(FieldName.GENERATED_PLATES.getName(prettyMode),
                renderGenerated(generated));

        printExperimentDescription(printer, generator, prettyMode);
        // The value is inverted: inconsistent false prints "yes", inconsistent true prints "no",
        // and null passes null to the printer.
        final Boolean inconsistent = generator.getInconsistent();
        printer.printKeyValuePair(FieldName.CONSISTENT.getName(prettyMode),
                inconsistent == null ? null : BooleanUtils.toStringYesNo(inconsistent == false));
    }

    private final void printExperimentDescription(final IOutputPrinter printer, final Sample sample,
            final boolean prettyMode)
    {
        final Procedure procedure = sample.getProcedure();
        String experimentCode = null;
        String projectCode = null;
        // Without a procedure, both experiment and project are printed with null values.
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

    private String renderGenerated(Sample[] generated)
    {
        // An empty array gives null instead of an empty string. Otherwise the sample codes are
        // joined with no brackets by CollectionUtils.abbreviate, with 10 as its limit.
        final String abbreviated =
                (generated.length == 0) ? null : CollectionUtils.abbreviate(generated, 10,
                        true,
                        new IToStringConverter<Sample>()
                            {
                                @Override
                                public final String toString(Sample sample)
                                {
                                    return sample.getCode();
                                }
                            }, CollectionStyle.NO_BOUNDARY);
        return abbreviated;
    }

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls share one
     * object.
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
