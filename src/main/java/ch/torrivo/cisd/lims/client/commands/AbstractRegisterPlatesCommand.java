/*
 * Registers plates listed in a single tab-separated plate file as new samples of one fixed sample
 * type. execute parses the command line into Parameters and asks the LIMS service for the property
 * types of that sample type. It uses them to build a loader, turns the file into NewSample
 * objects, and stamps each with the type code and an optional default control layout. It then
 * sends all samples in one registerSamples call and prints one line per plate. The three
 * constructor fields are fixed per subclass and feed the messages, the parsing and the plate
 * descriptions.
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
 * Common base class for all commands that enable the registration of LIMS plates.
 */
abstract public class AbstractRegisterPlatesCommand extends AbstractCommandWithSessionToken
{
    /**
     * Label of the plate kind being registered, used in the usage text, the console messages and
     * the first key of describePlate.
     */
    private final String nameOfPlateToRegister;

    /**
     * Label of the parent plate kind; only describePlate uses it, to name the value of
     * getGeneratedFrom.
     */
    private final String nameOfPlateToDeriveFrom;

    /**
     * Sample type whose property schema drives parsing and whose code enrichSample writes into
     * every loaded sample.
     */
    private final SampleTypeCode sampleTypeCode;

    protected AbstractRegisterPlatesCommand(String commandNamePrefix,
            String nameOfPlateToRegister, SampleTypeCode sampleTypeCode, String nameOfPlateToDeriveFrom)
    {
        super(commandNamePrefix);
        this.nameOfPlateToRegister = nameOfPlateToRegister;
        this.sampleTypeCode = sampleTypeCode;
        this.nameOfPlateToDeriveFrom = nameOfPlateToDeriveFrom;
    }

    /**
     * Inner, non-static class so that it can read getName() and nameOfPlateToRegister of the
     * enclosing command.
     */
    protected final class Parameters extends AbstractFileParameters
    {
        @Option(name = "c", longName = "control-layout", usage = "Control layout code which will be used for all plates "
                + "whose control layout has not been specified in the plate file", metaVar = "<control-layout-code>")
                private String controlLayout;

        public Parameters(String[] args)
        {
            this(args, SystemExit.SYSTEM_EXIT);
        }

        /**
         * The exit handler can be swapped; the public constructor passes SystemExit.SYSTEM_EXIT.
         * Exactly one positional argument is expected, and zero or several lead to a message on
         * stderr followed by printHelp(true).
         */
        Parameters(String[] args, IExitHandler exitHandler)
        {
            super(args, getName(), "<" + nameOfPlateToRegister + "-plate-file>", exitHandler);
            if (getArgs().size() < 1)
            {
                System.err.printf("Exactly one %s plate file must be specified.\n",
                        nameOfPlateToRegister);
                printHelp(true);
            } else if (getArgs().size() > 1)
            {
                System.err.printf("Too many parameters.\n");
                printHelp(true);
            }
        }

        /**
         * Null, empty and whitespace-only values all give null, e.g. "  " becomes null, so
         * enrichSample then treats the option as not given.
         */
        public String tryGetControlLayoutCode()
        {
            return StringUtils.isNotBlank(controlLayout) ? controlLayout : null;
        }
    }

    /**
     * The whole file is parsed and enriched before anything is sent, so a parse error registers
     * nothing. The service receives the type code and control layout already set on each sample.
     */
    @Override
    protected int execute(String sessionToken, String[] args) throws UserFailureException,
            EnvironmentFailureException
    {
        Parameters parameters = new Parameters(args);
        ILIMSService limsService = getLIMSService(parameters);
        File plateFile = parameters.getFile();
        System.out.printf("Register %s plates from '%s'.\n", nameOfPlateToRegister,
                plateFile.getAbsolutePath());
        List<NewSample> newSamples =
                createTabFileLoader(sessionToken, limsService).load(plateFile);
        enrichSample(newSamples, parameters.tryGetControlLayoutCode());
        limsService.registerSamples(sessionToken,
                newSamples.toArray(new NewSample[newSamples.size()]));
        // These success lines are printed only after registerSamples has returned without
        // throwing.
        for (NewSample newSample : newSamples)
        {
            System.out.printf("  New %s plate '%s' successfully registered.\n",
                    nameOfPlateToRegister, describePlate(newSample));
        }
        return 0;
    }

    /** Creates a tab file loader for samples based on the property meta-data of the Sample entity. */
    private BisTabFileLoader<NewSample> createTabFileLoader(String sessionToken,
            ILIMSService limsService)
    {
        // Property types are fetched for SAMPLE entities of this sample type only; the schema
        // built from them tells the parser how to treat property columns.
        SimpleEntityPropertySchema[] simpleSchema =
                limsService.listEntityPropertyTypes(sessionToken, EntityKind.SAMPLE,
                        sampleTypeCode.getCode());
        final IEntityPropertiesSchema schema = EntityPropertiesSchema.createFromSimple(simpleSchema);
        SampleType sampleType = new SampleType();
        sampleType.setCode(sampleTypeCode.getCode());

        final IPropertyObjectFactory<NewSample> factory =
                SamplePropertiesSetter.createFactory(sampleType, schema);

        // The loader passes in its IPropertyMapper and gets back a parser factory that combines
        // that mapper with the schema and the sample factory built above.
        final IParserObjectFactoryFactory<NewSample> factoryFactory =
                new IParserObjectFactoryFactory<NewSample>()
                    {
                        public IParserObjectFactory<NewSample> createFactory(
                                IPropertyMapper propertyMapper) throws ParserException
                        {
                            return new PropertiesParserObjectFactory<NewSample>(propertyMapper,
                                    schema, factory);
                        }
                    };
        return new BisTabFileLoader<NewSample>(factoryFactory);
    }

    /**
     * Every sample gets the command's type code, replacing whatever the file set. The default
     * control layout only fills samples whose own layout is null, so a value from the file wins;
     * an empty string from the file is not null and is kept.
     */
    private void enrichSample(List<NewSample> newSamples, String controlLayoutCodeOrNull)
    {
        for (NewSample newSample : newSamples)
        {
            newSample.setSampleTypeCode(sampleTypeCode.getCode());
            if (controlLayoutCodeOrNull != null && newSample.getControlLayoutCode() == null)
            {
                newSample.setControlLayoutCode(controlLayoutCodeOrNull);
            }
        }
    }

    /**
     * With register label "A" and derive label "B", a sample with criteria X, parent Y and layout
     * L gives "[APlate=X,BPlate=Y,controlLayout=L]". The controlLayout part is left out when the
     * layout is null or blank.
     */
    private final String describePlate(NewSample newSample)
    {
        StringBuilder builder = new StringBuilder();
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
