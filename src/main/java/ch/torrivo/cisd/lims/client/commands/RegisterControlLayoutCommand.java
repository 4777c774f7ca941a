/*
 * Registers one control layout from a tab file given on the command line. execute parses the
 * arguments, derives the layout code from the file path and collects the property values. It then
 * loads one component per line, each with a fixed material type, and sends everything in a single
 * registerControlLayout call. Any failure before that call aborts the command, so no registration
 * is attempted.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.SystemExit;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.NewSampleComponentWithFixedMaterialType;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.io.File;

/**
 * Command for registering a control layout from a file with one well per line (columns
 * <code>code</code>, <code>materialCode</code>). The layout code is the base name of the file.
 */
public final class RegisterControlLayoutCommand extends AbstractRegisterTopPlateCommand
{
    private static final String NAME = "register-control-layout";

    private static RegisterControlLayoutCommand instance;

    private static final class Parameters extends AbstractPropertiesFileParameters
    {
        Parameters(final String[] args)
        {
            super(args, NAME, "<control-layout-file>", SystemExit.SYSTEM_EXIT);
            // Anything other than exactly one file argument prints the message and the help.
            if (getArgs().size() != 1)
            {
                System.err.println("Exactly one control layout file must be specified.");
                printHelp(true);
            }
        }
    }

    private RegisterControlLayoutCommand()
    {
        super(NAME, SampleTypeCode.CONTROL_LAYOUT);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized RegisterControlLayoutCommand getInstance()
    {
        if (instance == null)
        {
            instance = new RegisterControlLayoutCommand();
        }
        return instance;
    }

    /**
     * sessionToken comes from the caller and is passed unchanged to each service call.
     */
    @Override
    protected int execute(final String sessionToken, final String[] args)
            throws UserFailureException, EnvironmentFailureException
    {
        final Parameters parameters = new Parameters(args);
        final File file = parameters.getFile();
        final ILIMSService limsService = getLIMSService(parameters);
        final String layoutCode = getSampleCode(file.getPath());
        System.out.printf("Register control layout '%s' from '%s'.\n", layoutCode, file
                .getAbsolutePath());
        // Properties are resolved before the file is read, so a property error is reported without
        // parsing the wells.
        final SimpleEntityProperty[] properties =
                getPropertyValues(sessionToken, limsService, parameters);
        final NewSampleComponentWithFixedMaterialType[] components =
                loadSampleComponentsWithFixedMaterialTypeFromTabFile(file);
        limsService.registerControlLayout(sessionToken, layoutCode, properties, components);
        // The reported well count is the number of components loaded from the file.
        System.out.printf("  New control layout '%s' with %d wells successfully registered.\n",
                layoutCode, components.length);
        return 0;
    }
}
