/*
 * Registers plates of one sample type from a single plate file given on the command line. execute
 * parses the arguments into Parameters and gets a service from them, then loads NewSample objects
 * through a BisTabFileLoader built from the property schema the server returns for the sample
 * type. It stamps the sample type code and the optional default control layout on every sample,
 * registers the whole list in one registerSamples call, and prints one line per plate. Subclasses
 * supply the command name, both plate names used in messages and the sample type code through the
 * constructor.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.parser.IParserObjectFactory;
import ch.torrivo.cisd.common.parser.IParserObjectFactoryFactory;
import ch.torrivo.cisd.common.parser.IPropertyMapper;
import ch.torrivo.cisd.common.parser.IPropertyObjectFactory;
import ch.torrivo.cisd.common.parser.ParserException;
import ch.torrivo.cisd.common.utilities.IExitHandler;
import ch.torrivo.cisd.common.utilities.SystemExit;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.SampleType;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.EntityPropertiesSchema;
import ch.torrivo.cisd.lims.base.properties.IEntityPropertiesSchema;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityPropertySchema;
import ch.torrivo.cisd.lims.client.commands.factory.PropertiesParserObjectFactory;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.kohsuke.args4j.Option;

/**
 * The super class of all commands which are registering plates.
 * 
 * 
 */
public abstract class AbstractRegisterPlatesCommand extends AbstractCommandWithSessionToken
{
    protected final class Parameters extends AbstractFileParameters
    {
        /**
         * A blank value is treated like a missing option by tryGetControlLayoutCode.
         */
        @Option(name = "c", longName = "control-layout", metaVar = "<control-layout-code>", usage = "Control layout code which will be used for all plates whose control layout has not been specified in the plate file")
        private String controlLayout;

        public Parameters(final String[] args)
        {
            this(args, SystemExit.SYSTEM_EXIT);
        }

        /**
         * Requires exactly one positional argument, the plate file. With none or with several, an
         * error goes to stderr and printHelp(true) is called. The usage label is built from the
         * outer instance's nameOfPlateToRegister, which the outer constructor has already set.
         */
        Parameters(final String[] args, final IExitHandler exitHandler)
        {
            super(args, AbstractRegisterPlatesCommand.this.getName(), String.format(
                    "<%s-plate-file>", nameOfPlateToRegister), exitHandler);
            if (getArgs().size() < 1)
            {
                System.err.printf("Exactly one %s plate file must be specified.\n",
                        nameOfPlateToRegister);
                printHelp(true);
            } else if (getArgs().size() > 1)
            {
                System.err.printf("Too many parameters.");
                printHelp(true);
            }
        }

        /**
         * Returns null for null, empty or whitespace-only input, so enrichSample only has to test
         * for null.
         */
        public String tryGetControlLayoutCode()
        {
            if (StringUtils.isNotBlank(controlLayout))
            {
                return controlLayout;
            } else
            {
                return null;
            }
        }
    }

    /**
     * Used in the usage label, in progress messages and as the "<name>Plate=" key in
     * describePlate.
     */
    private final String nameOfPlateToRegister;

    /**
     * Only used for the second key in describePlate.
     */
    private final String nameOfPlateToDeriveFrom;

    /**
     * Selects which property types are fetched for parsing and is written onto every loaded
     * sample.
     */
    private final SampleTypeCode sampleTypeCode;

    /**
     * @param sampleTypeCode The <code>SampleTypeCode</code> of the plate whose registration is supported.
     */
    protected AbstractRegisterPlatesCommand(final String commandName,
            final String nameOfPlateToRegister, final SampleTypeCode sampleTypeCode,
            final String nameOfPlateToDeriveFrom)
    {
        super(commandName);
        this.nameOfPlateToRegister = nameOfPlateToRegister;
        this.sampleTypeCode = sampleTypeCode;
        this.nameOfPlateToDeriveFrom = nameOfPlateToDeriveFrom;
    }

    //
    // AbstractCommand
    //

    @Override
    protected int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        // The service is resolved from the parsed parameters, so argument errors surface before
        // any server contact. Enrichment runs after loading, so a control layout given in the file
        // takes precedence over the option.
        final Parameters parameters = new Parameters(arguments);
        final ILIMSService limsService = getLIMSService(parameters);
        final File file = parameters.getFile();
        System.out.printf("Register %s plates from '%s'.\n", nameOfPlateToRegister,
                file.getAbsolutePath());
        // load
        final List<NewSample> newSamples = createTabFileLoader(sessionToken, limsService).load(file);
        // enrich
        enrichSample(newSamples, parameters.tryGetControlLayoutCode());
        // register
        limsService.registerSamples(sessionToken, newSamples.toArray(new NewSample[newSamples
                .size()]));
        // show
        for (final NewSample newSample : newSamples)
        {
            // These lines are printed only after the single registerSamples call has returned.
            System.out.printf("  New %s plate '%s' successfully registered.\n",
                    nameOfPlateToRegister, describePlate(newSample));
        }
        // done
        return 0;
    }

    /**
     * Fetches the sample's property types from the server and turns them into a schema. It wraps a
     * property-setting factory for that schema in a factory-of-factories. The loader calls that
     * factory-of-factories with a property mapper, so no parser object factory exists until the
     * loader supplies its mapping.
     */
    private BisTabFileLoader<NewSample> createTabFileLoader(final String sessionToken,
            final ILIMSService limsService)
    {
        final SimpleEntityPropertySchema[] simpleSchema =
                limsService.listEntityPropertyTypes(sessionToken, EntityKind.SAMPLE, sampleTypeCode
                        .getCode());
        final IEntityPropertiesSchema schema = EntityPropertiesSchema.createFromSimple(simpleSchema);
        // Only the code is set on this type object before it is given to the property setter
        // factory.
        final SampleType sampleType = new SampleType();
        sampleType.setCode(sampleTypeCode.getCode());
        final IPropertyObjectFactory<NewSample> factory =
                SamplePropertiesSetter.createFactory(sampleType, schema, true);
        final IParserObjectFactoryFactory<NewSample> factoryFactory =
                new IParserObjectFactoryFactory<NewSample>()
                    {
                        // Each call creates a new parser factory, but every one shares the same
                        // schema and property factory.
                        public IParserObjectFactory<NewSample> createFactory(
                                final IPropertyMapper propertyMapper) throws ParserException
                        {
                            return new PropertiesParserObjectFactory<NewSample>(propertyMapper,
                                    schema, factory);
                        }
                    };
        return new BisTabFileLoader<NewSample>(factoryFactory);
    }

    /**
     * Sets the sample type code and adds <var>controlLayoutCodeOrNull</var> if not <code>null</code> and control layout is not set yet.
     */
    private void enrichSample(final List<NewSample> newSamples, final String controlLayoutCodeOrNull)
    {
        // The sample type code is overwritten on every sample, replacing any value from the file.
        // The control layout is filled only where the sample's value is null, so an empty string
        // read from the file counts as set here, although describePlate treats blank as absent.
        for (final NewSample newSample : newSamples)
        {
            newSample.setSampleTypeCode(sampleTypeCode.getCode());
            if (controlLayoutCodeOrNull != null && newSample.getControlLayoutCode() == null)
            {
                newSample.setControlLayoutCode(controlLayoutCodeOrNull);
            }
        }
    }

    /**
     * For example, with plate names "X" and "Y" and a sample with criteria c1, generatedFrom g1
     * and control layout L, this returns "[XPlate=c1,YPlate=g1,controlLayout=L]". Without a
     * layout, the last pair is omitted.
     */
    private final String describePlate(final NewSample newSample)
    {
        final StringBuilder builder = new StringBuilder();
        builder.append(String.format("[%sPlate=", nameOfPlateToRegister)).append(
                newSample.getSampleCriteria());
        builder.append(String.format(",%sPlate=", nameOfPlateToDeriveFrom)).append(
                newSample.getGeneratedFrom());
        if (StringUtils.isBlank(newSample.getControlLayoutCode()) == false)
        {
            builder.append(",controlLayout=");
            builder.append(newSample.getControlLayoutCode());
        }
        builder.append("]");
        return builder.toString();
    }
}
