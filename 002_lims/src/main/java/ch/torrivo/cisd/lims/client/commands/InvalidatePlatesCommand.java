/*
 * Invalidates samples on the LIMS server through a singleton command named "invalidate-samples"
 * with the alias "invalidate-plates". execute parses the arguments into the inner Parameters and
 * collects the sample names given on the command line plus those read from an optional tab file.
 * It sends them, with an optional reason, in one invalidateSamples call and prints the codes the
 * server sends back. Reading the file goes through a BisTabFileLoader whose object factory turns
 * each row into the value of its "code" column.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.parser.IParserObjectFactory;
import ch.torrivo.cisd.common.parser.IParserObjectFactoryFactory;
import ch.torrivo.cisd.common.parser.IPropertyMapper;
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
 * A <i>command</i> which invalidates a set of plates in given instance of LIMS.
 * 
 * 
 */
public class InvalidatePlatesCommand extends AbstractCommandWithSessionToken
{
    /**
     * Column read from each row of the names file; every other column of a row is ignored.
     */
    private static final String PLATE_CODE_HEADER = "code";

    private static final String NAME = "invalidate-samples";

    private static final String ALIAS_NAME = "invalidate-plates";

    // // singleton pattern /////

    private InvalidatePlatesCommand()
    {
        super(NAME);
        addAliasName(ALIAS_NAME);
    }

    private static InvalidatePlatesCommand instance;

    public static final synchronized InvalidatePlatesCommand getInstance()
    {
        if (instance == null)
        {
            instance = new InvalidatePlatesCommand();
        }
        return instance;
    }

    // /////////////////////////

    final class Parameters extends AbstractParameters
    {

        @Option(name = "r", longName = "invalidation-reason", metaVar = "<invalidation-reason>", usage = "Description of the invalidation reason")
        private String invalidationReasonOrNull;

        @Option(name = "f", longName = "sample-names-file", metaVar = "<file-name>", usage = "File with sample names (one per line)")
        private String plateNamesFileOrNull;

        public Parameters(String[] args)
        {
            this(args, SystemExit.SYSTEM_EXIT);
        }

        Parameters(String[] args, IExitHandler exitHandler)
        {
            // The check below reads the option fields right after this call, so they must already
            // hold the parsed values by then; giving those fields initializers would overwrite
            // anything set during super, because initializers run after the superclass
            // constructor.
            super(args, getName(), "[<sample-name(s)>]", exitHandler);

            // validate parameters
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

        final File tryGetPlateNamesFile()
        {
            // Null when -f was not given; otherwise the path goes through
            // Utilities.getFileCheckAccesible before it is used.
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

    /**
     * Wires a parser factory that wraps the code-extracting object factory, so each row the
     * BisTabFileLoader parses becomes one String in the returned list.
     */
    private final static List<String> loadFromFile(File file)
    {
        final IParserObjectFactoryFactory<String> factoryFactory =
                new IParserObjectFactoryFactory<String>()
                    {
                        @Override
                        public final IParserObjectFactory<String> createFactory(
                                final IPropertyMapper propertyMapper)
                        {
                            return new PropertiesParserObjectFactory<String>(propertyMapper,
                                    createPlateCodesFactory());
                        }
                    };
        final BisTabFileLoader<String> tabFileLoader =
                new BisTabFileLoader<String>(factoryFactory);
        return tabFileLoader.load(file);
    }

    private static IPropertyObjectFactory<String> createPlateCodesFactory()
    {
        return new IPropertyObjectFactory<String>()
            {
                @Override
                public final String createObject(final IPropertyMapper propertyMapper)
                {
                    return propertyMapper.tryGetProperty(PLATE_CODE_HEADER);
                }
            };
    }

    private final void printResultDescription(String[] plateCodes)
    {
        // Only exactly one code gets the single-sentence form. Zero codes also take this branch
        // and print the heading and "Total number: 0". For codes A and B, the output is the
        // heading, then A, then B, then "Total number: 2".
        if (plateCodes.length != 1)
        {
            System.out.println("Following samples have been successfully invalidated:");
            for (int i = 0; i < plateCodes.length; i++)
            {
                System.out.println(plateCodes[i]);
            }
            System.out.println("Total number: " + plateCodes.length);
        } else
        {
            System.out.println(plateCodes[0] + " plate has been successfully invalidated.");
        }
    }

    @Override
    protected final int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        // Parameters is built with the SystemExit handler through its public constructor.
        final Parameters parameters = new Parameters(arguments);
        final String invalidationReasonOrNull = parameters.tryGetInvalidationReason();
        final String[] plateNames = getPlateNames(parameters);

        // open a communication channel with the server
        ILIMSService limsService = getLIMSService(parameters);

        // invalidate plates
        String[] plateCodes =
                limsService.invalidateSamples(sessionToken, plateNames, invalidationReasonOrNull);

        // print some information about invalidated plates
        printResultDescription(plateCodes);

        // Returns 0 whenever invalidateSamples returns normally; failures reach the caller only as
        // the declared exceptions.
        return 0;
    }

    static final String[] getPlateNames(final Parameters parameters)
    {
        // Copied into a new list so the addAll below never works on the list held by the
        // parameters.
        final List<String> plateNames = new ArrayList<String>(parameters.getPlateNames());
        final File plateNamesFileOrNull = parameters.tryGetPlateNamesFile();
        if (plateNamesFileOrNull != null)
        {
            plateNames.addAll(loadFromFile(plateNamesFileOrNull));
        }
        // Command-line names come first, then the file's names, and duplicates are kept: args P1
        // with file rows P2 and P1 give [P1, P2, P1].
        return plateNames.toArray(new String[plateNames.size()]);
    }
}
