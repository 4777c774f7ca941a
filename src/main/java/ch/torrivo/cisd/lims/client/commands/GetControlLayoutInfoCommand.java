/*
 * Implements the get-control-layout-info command as a lazily created singleton. execute reads
 * exactly one code, fetches the sample info for it through the LIMS service and works on its
 * generator. If the sample type is not a control layout, it fails and names the plate info
 * command. Otherwise it prints a key-value header of code, registerer, registration date,
 * invalidation and sorted properties, then a table of the merged layout's components.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.base.SampleType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.client.model.ControlLayoutTableModel;
import ch.torrivo.cisd.lims.client.output.IOutputPrinter;
import ch.torrivo.cisd.lims.client.parameters.AbstractBufferParameters;
import ch.torrivo.cisd.lims.client.utilities.PersonDescriptor;
import ch.torrivo.cisd.lims.client.utilities.Utilities;

import java.util.Arrays;

/**
 * <i>get-control-layout-info</i> command: shows a control layout, its properties and its wells.
 * Other samples are shown by {@link GetPlateInfoCommand}.
 */
public final class GetControlLayoutInfoCommand extends AbstractInvalidationInfoCommand
{
    /**
     * Names the command in its parameters' help and in the header's title template.
     */
    private static final String NAME = "get-control-layout-info";

    /**
     * Created on first use by getInstance, which is synchronized, so concurrent first calls share
     * one instance.
     */
    private static GetControlLayoutInfoCommand instance;

    private static final class Parameters extends AbstractBufferParameters
    {
        Parameters(final String[] args)
        {
            super(args, NAME, "<control-layout-code>");
            // Any count other than one prints a message and the help.
            if (getArgs().size() != 1)
            {
                System.err.println("Exactly one control layout code is expected.");
                printHelp(true);
            }
        }

        final String getControlLayoutCode()
        {
            return getArgs().get(0);
        }
    }

    private GetControlLayoutInfoCommand()
    {
        super(NAME);
    }

    public static final synchronized GetControlLayoutInfoCommand getInstance()
    {
        if (instance == null)
        {
            instance = new GetControlLayoutInfoCommand();
        }
        return instance;
    }

    @Override
    protected final int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        final Parameters parameters = new Parameters(arguments);
        final boolean prettyMode = parameters.isPrettyPrinted();
        final ILIMSService limsService = getLIMSService(parameters);
        final String code = parameters.getControlLayoutCode();
        // The checks and the header below all use the generator returned with the sample info.
        final Sample controlLayout = limsService.getSampleInfo(sessionToken, code).getGenerator();
        final SampleType sampleType = controlLayout.getSampleType();
        // Checked before anything is printed, so a wrong type prints no header;
        // CommandLineClient.run turns the exception into exit code 1.
        if (sampleType.isControlLayout() == false)
        {
            // The message gets the code, the type description in lower case and the name of the
            // plate info command to use instead.
            throw UserFailureException.fromTemplate(GetPlateInfoCommand.WRONG_SAMPLE_TYPE_FORMAT,
                    code, sampleType.getDescription().toLowerCase(), GetPlateInfoCommand
                            .getInstance().getName());
        }
        // The title shows '[INVALID]' whenever the control layout has an invalidation.
        final IOutputPrinter printer =
                createPrinter(parameters, createPrinter(parameters),
                        controlLayout.getInvalidation() == null
                                ? "<<<Control Layout Information for %s '%s'>>>"
                                : "<<<Control Layout Information for %s '%s' [INVALID]>>>");
        printer.printKeyValuePair(FieldName.CODE.getName(prettyMode), controlLayout.getCode());
        PersonDescriptor.printKeyValueRegisterer(printer, controlLayout.getRegistrator(),
                prettyMode);
        printer.printKeyValuePair(FieldName.REGISTRATION_DATE.getName(prettyMode), Utilities
                .formatDate(controlLayout.getRegistrationDate()));
        printInvalidation(printer, controlLayout.getInvalidation(), prettyMode);
        final SimpleEntityProperty[] properties = controlLayout.getProperties();
        if (properties != null)
        {
            // Sorted with the plate info comparator, so properties come in the same order as in
            // that command.
            Arrays.sort(properties, GetPlateInfoCommand.SimpleEntityPropertyComparator.INSTANCE);
            for (final SimpleEntityProperty property : properties)
            {
                printer.printKeyValuePair(prettyMode ? property.getUserLabel() : property
                        .getCode(), property.getUntypedValue());
            }
        }
        // A second service call with the same code fetches the merged layout whose components fill
        // the table.
        printer.printTableModel(new ControlLayoutTableModel(limsService.getSampleMergedLayout(
                sessionToken, code).getComponents(), prettyMode), "");
        // Reached only after the whole output has been printed.
        return 0;
    }
}
