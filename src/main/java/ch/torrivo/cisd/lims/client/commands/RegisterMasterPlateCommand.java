/*
 * Registers one master plate from a tab file. execute derives the plate code from the file path,
 * gathers the property values and loads one component per line together with its material type. It
 * then makes a single registerMasterPlate call, which also carries the optional control layout and
 * material batch codes. Errors in the arguments, the properties or the file stop the command
 * before that call.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.SystemExit;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.io.File;

import org.kohsuke.args4j.Option;

/**
 * Command for registering a master plate from a file with one well per line (columns
 * <code>code</code>, <code>materialCode</code>, <code>materialTypeCode</code>). The plate code is
 * the base name of the file.
 */
public final class RegisterMasterPlateCommand extends AbstractRegisterTopPlateCommand
{
    private static final String NAME = "register-master-plate";

    private static RegisterMasterPlateCommand instance;

    private static final class Parameters extends AbstractPropertiesFileParameters
    {
        /**
         * Null when -c is not given, and passed to the service unchanged.
         */
        @Option(name = "c", longName = "control-layout", metaVar = "<control-layout-code>", usage = "Control layout of the master plate.")
        private String controlLayout;

        /**
         * Also null when omitted; the client does not put the plate code in its place but passes
         * null on.
         */
        @Option(name = "b", longName = "material-batch", metaVar = "<material-batch-code>", usage = "Code of the material batch of the wells (default: the plate code).")
        private String materialBatch;

        Parameters(final String[] args)
        {
            super(args, NAME, "<master-plate-file>", SystemExit.SYSTEM_EXIT);
            // Exactly one file argument is accepted; any other count prints the message and the
            // help.
            if (getArgs().size() != 1)
            {
                System.err.println("Exactly one master plate file must be specified.");
                printHelp(true);
            }
        }
    }

    private RegisterMasterPlateCommand()
    {
        super(NAME, SampleTypeCode.MASTER_PLATE);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized RegisterMasterPlateCommand getInstance()
    {
        if (instance == null)
        {
            instance = new RegisterMasterPlateCommand();
        }
        return instance;
    }

    @Override
    protected int execute(final String sessionToken, final String[] args)
            throws UserFailureException, EnvironmentFailureException
    {
        final Parameters parameters = new Parameters(args);
        final File file = parameters.getFile();
        final ILIMSService limsService = getLIMSService(parameters);
        final String plateCode = getSampleCode(file.getPath());
        System.out.printf("Register master plate '%s' from '%s'.\n", plateCode, file
                .getAbsolutePath());
        // Properties come before the file is loaded, so a property error appears before any well
        // is parsed.
        final SimpleEntityProperty[] properties =
                getPropertyValues(sessionToken, limsService, parameters);
        final NewSampleComponent[] components = loadSampleComponentsFromTabFile(file);
        // Everything gathered so far goes to the service in this one call.
        limsService.registerMasterPlate(sessionToken, plateCode, properties, components,
                parameters.controlLayout, parameters.materialBatch);
        // The well count is the number of components read from the file.
        System.out.printf("  New master plate '%s' with %d wells successfully registered.\n",
                plateCode, components.length);
        return 0;
    }
}
