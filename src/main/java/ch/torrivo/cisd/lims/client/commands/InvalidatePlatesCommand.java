/*
 * Invalidates a set of samples named on the command line and/or in a tab-separated file, and
 * prints the names the service reports back. execute reads the optional reason, getPlateNames
 * merges the command-line names with the rows loaded through BisTabFileLoader, and all names go to
 * the service in one call. Each file row becomes a String through a per-row setter that accepts
 * only the "code" column. Parameters is an inner, non-static class, so it needs the command
 * instance for its name.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.parser.IParserObjectFactory;
import ch.torrivo.cisd.common.parser.IParserObjectFactoryFactory;
import ch.torrivo.cisd.common.parser.IPropertyMapper;
import ch.torrivo.cisd.common.parser.IPropertiesSetter;
import ch.torrivo.cisd.common.parser.IPropertyObjectFactory;
import ch.torrivo.cisd.common.utilities.IExitHandler;
import ch.torrivo.cisd.common.utilities.SystemExit;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.client.commands.factory.PropertiesParserObjectFactory;
import ch.torrivo.cisd.lims.client.parameters.AbstractParameters;
import ch.torrivo.cisd.lims.client.utilities.Utilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.kohsuke.args4j.Option;

/**
 * Command for invalidating a list of plates.
 * 
 */
public class InvalidatePlatesCommand extends AbstractCommandWithSessionToken
{
    /**
     * The only column header a names file may contain.
     */
    private static final String PLATE_CODE_HEADER = "code";

    private static final String NAME = "invalidate-samples";

    private static final String ALIAS_NAME = "invalidate-plates";

    //
    // Singleton pattern
    //

    private static InvalidatePlatesCommand instance;

    private InvalidatePlatesCommand()
    {
        super(NAME);
        // Registers the older name, so the command can also be invoked as "invalidate-plates".
        addAliasName(ALIAS_NAME);
    }

    public final static synchronized InvalidatePlatesCommand getInstance()
    {
        if (instance == null)
        {
            instance = new InvalidatePlatesCommand();
        }
        return instance;
    }

    /**
     * The factory is created for the file's property mapper and wraps the plate-code factory, so
     * each row yields one code string.
     */
    private final static List<String> loadFromFile(File file)
    {
        BisTabFileLoader<String> loader =
                new BisTabFileLoader<String>(new IParserObjectFactoryFactory<String>()
                    {
                        // IParserObjectFactoryFactory
                        public final IParserObjectFactory<String> createFactory(
                                IPropertyMapper propertyMapper)
                        {
                            return new PropertiesParserObjectFactory<String>(propertyMapper,
                                    createPlateCodesFactory());
                        }
                    });
        return loader.load(file);
    }

    /**
     * Each row gets a new setter with its own code field. An unknown column or a second "code"
     * column throws UserFailureException during setting, and a row with no code throws when the
     * object is requested.
     */
    private static IPropertyObjectFactory<String> createPlateCodesFactory()
    {
        return new IPropertyObjectFactory<String>()
            {
                // IPropertyObjectFactory
                public final IPropertiesSetter<String> createObjectSetter()
                {
                    return new IPropertiesSetter<String>()
                        {
                            private String code = null;

                            // IPropertiesSetter
                            public final String getConstructedObject()
                            {
                                if (code == null)
                                {
                                    throw new UserFailureException("Field " + PLATE_CODE_HEADER
                                            + " is unset.");
                                }
                                return code;
                            }

                            // IPropertiesSetter
                            public final void setProperty(String key, String value)
                            {
                                if (key.equals(PLATE_CODE_HEADER))
                                {
                                    if (code != null)
                                    {
                                        throw new UserFailureException("Duplicated "
                                                + PLATE_CODE_HEADER + " column.");
                                    }
                                    code = value;
                                } else
                                {
                                    throw new UserFailureException("Unknown column: " + key);
                                }
                            }
                        };
            }
        };
    }

    /**
     * Exactly one result prints a single sentence. Any other count, zero included, prints the list
     * header, the names and "Total number: n".
     */
    private final void printResultDescription(String[] results)
    {
        if (results.length != 1)
        {
            System.out.println("Following samples have been successfully invalidated:");
            for (int i = 0; i < results.length; i++)
            {
                System.out.println(results[i]);
            }
            System.out.println("Total number: " + results.length);
        } else
        {
            System.out.println(results[0] + " plate has been successfully invalidated.");
        }
    }

    //
    // AbstractCommandWithSessionToken
    //

    @Override
    protected final int execute(String sessionToken, String[] args)
            throws UserFailureException, EnvironmentFailureException
    {
        // The names, including the file contents, are collected before the service is obtained, so
        // a bad file fails before the call.
        Parameters parameters = new Parameters(args);
        final String invalidationReasonOrNull = parameters.tryGetInvalidationReason();
        final String[] plateNames = getPlateNames(parameters);
        ILIMSService limsService = getLIMSService(parameters);

        String[] results =
                limsService.invalidateSamples(sessionToken, plateNames, invalidationReasonOrNull);
        printResultDescription(results);
        return 0;
    }

    final static String[] getPlateNames(Parameters parameters)
    {
        // Copies the argument list so that adding file names does not change the parsed arguments.
        // Command-line names come first and duplicates are kept.
        List<String> plates = new ArrayList<String>(parameters.getPlateNames());
        File fileOrNull = parameters.tryGetPlateNamesFile();
        if (fileOrNull != null)
        {
            plates.addAll(loadFromFile(fileOrNull));
        }
        return plates.toArray(new String[plates.size()]);
    }

    // Command parameters
    final class Parameters extends AbstractParameters
    {
        /**
         * Left null when -r is absent; execute passes null on to the service in that case.
         */
        @Option(name = "r", longName = "invalidation-reason", metaVar = "<invalidation-reason>", usage = "Description of the invalidation reason")
        private String invalidationReasonOrNull;

        @Option(name = "f", longName = "sample-names-file", metaVar = "<file-name>", usage = "File with sample names (one per line)")
        private String plateNamesFileOrNull;

        public Parameters(String[] args)
        {
            this(args, SystemExit.SYSTEM_EXIT);
        }

        /**
         * The exit handler can be replaced; the public constructor uses the system exit.
         */
        Parameters(String[] args, IExitHandler exitHandler)
        {
            super(args, InvalidatePlatesCommand.this.getName(), "[<sample-name(s)>]", exitHandler);
            // Fails only when both sources are missing; a file with no positional names is enough.
            if (plateNamesFileOrNull == null && getArgs().size() == 0)
            {
                printError("No samples to invalidate were specified");
            }
        }

        private final void printError(String msg)
        {
            System.err.println(msg);
            printHelp(true);
        }

        /**
         * Null when -f is absent; otherwise the path goes through Utilities.getFileCheckAccesible.
         */
        final File tryGetPlateNamesFile()
        {
            return plateNamesFileOrNull == null ? null : Utilities
                    .getFileCheckAccesible(plateNamesFileOrNull);
        }

        final List<String> getPlateNames()
        {
            return getArgs();
        }

        final String tryGetInvalidationReason()
        {
            return invalidationReasonOrNull;
        }

    }

}
