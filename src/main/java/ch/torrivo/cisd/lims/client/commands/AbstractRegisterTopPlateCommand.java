/*
 * Gives top-plate registration commands helpers driven by tab files. They load sample components,
 * with or without a fixed material type, into arrays; they derive a sample code from a file name;
 * and they assemble property values for the top plate's sample type. The two component loaders are
 * built once in the constructor and reused for every load. getPropertyValues fetches the sample
 * type's property schema from the LIMS service, feeds key/value rows from an optional properties
 * file into a properties setter, then applies an optional single key=value option. It returns the
 * properties of the resulting NewSample. KeyValuePair is the bean each properties-file row is
 * parsed into.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.annotation.BeanProperty;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.parser.AbstractParserObjectFactory;
import ch.torrivo.cisd.common.parser.IParserObjectFactory;
import ch.torrivo.cisd.common.parser.IParserObjectFactoryFactory;
import ch.torrivo.cisd.common.parser.IPropertyMapper;
import ch.torrivo.cisd.common.parser.ParserException;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.NewSampleComponentWithFixedMaterialType;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.EntityPropertiesSchema;
import ch.torrivo.cisd.lims.base.properties.IEntityPropertiesSchema;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityPropertySchema;
import ch.torrivo.cisd.lims.client.commands.factory.NewSampleComponentFactory;
import ch.torrivo.cisd.lims.client.commands.factory.NewSampleComponentWithFixedMaterialTypeFactory;
import ch.torrivo.cisd.lims.client.utilities.Utilities;

import java.io.File;
import java.io.StringReader;
import java.util.List;

import org.apache.commons.io.FilenameUtils;

/**
 * Abstract base class for commands that register a new top plate of a plate hierarchy. It can
 * register samples and containers building up on the registered samples or sample hierarchy.
 */
public abstract class AbstractRegisterTopPlateCommand extends AbstractCommandWithSessionToken
{
    private static final String CODE = "code";

    private static final String VALUE = "value";

    /**
     * Created once in the constructor and reused by every call to loadSampleComponentsFromTabFile.
     */
    private final BisTabFileLoader<NewSampleComponent> tabFileLoader;

    /**
     * Created once in the constructor and reused by every call to
     * loadSampleComponentsWithFixedMaterialTypeFromTabFile.
     */
    private final BisTabFileLoader<NewSampleComponentWithFixedMaterialType> tabFileLoaderWithFixedMaterialType;

    private SampleTypeCode sampleTypeCode;

    /**
     * Adds no mandatory checks of its own, and setSpecificProperty returns false for every key,
     * which leaves all keys to the schema-based handling of AbstractPropertiesSetter.
     */
    private static final class TopPlatePropertiesSetter extends
            AbstractPropertiesSetter<NewSample>
    {
        TopPlatePropertiesSetter(IEntityPropertiesSchema schema)
        {
            super(schema);
        }

        @Override
        protected final void checkSpecificMandatoryConstraints()
        {
        }

        @Override
        protected final boolean setSpecificProperty(String key, String value)
        {
            return false;
        }

        @Override
        protected final NewSample createEntityPropertiesHolder()
        {
            return new NewSample();
        }
    }

    /**
     * @param sampleTypeCode The code of the registered top plate.
     */
    protected AbstractRegisterTopPlateCommand(String commandNamePrefix,
            final SampleTypeCode sampleTypeCode)
    {
        super(commandNamePrefix);
        // The assertion only runs with assertions enabled; otherwise a null code only shows up
        // when getPropertyValues calls getCode.
        assert sampleTypeCode != null : "Unspecified sample type code.";
        this.sampleTypeCode = sampleTypeCode;
        // Both factory factories just hand the loader's property mapper to the static
        // createInstance of the matching component factory.
        final IParserObjectFactoryFactory<NewSampleComponentWithFixedMaterialType> factoryWithFixedMaterialTypeFactory =
                new IParserObjectFactoryFactory<NewSampleComponentWithFixedMaterialType>()
                    {
                        public final IParserObjectFactory<NewSampleComponentWithFixedMaterialType> createFactory(
                                IPropertyMapper propertyMapper)
                        {
                            return NewSampleComponentWithFixedMaterialTypeFactory
                                    .createInstance(propertyMapper);
                        }
                    };
        this.tabFileLoaderWithFixedMaterialType =
                new BisTabFileLoader<NewSampleComponentWithFixedMaterialType>(
                        factoryWithFixedMaterialTypeFactory);
        final IParserObjectFactoryFactory<NewSampleComponent> factoryFactory =
                new IParserObjectFactoryFactory<NewSampleComponent>()
                    {

                        public final IParserObjectFactory<NewSampleComponent> createFactory(
                                IPropertyMapper propertyMapper)
                        {
                            return NewSampleComponentFactory.createInstance(propertyMapper);
                        }
                    };
        this.tabFileLoader =
                new BisTabFileLoader<NewSampleComponent>(factoryFactory);
    }

    /**
     * Passing EMPTY_ARRAY as the template lets toArray allocate an array of the right size, so a
     * file with no rows yields an empty array, never null.
     */
    protected final NewSampleComponentWithFixedMaterialType[] loadSampleComponentsWithFixedMaterialTypeFromTabFile(
            final File tabFile)
    {
        final List<NewSampleComponentWithFixedMaterialType> components =
                tabFileLoaderWithFixedMaterialType.load(tabFile);
        return components
                .toArray(NewSampleComponentWithFixedMaterialType.EMPTY_ARRAY);
    }

    protected final NewSampleComponent[] loadSampleComponentsFromTabFile(
            final File tabFile)
    {
        final List<NewSampleComponent> components =
                tabFileLoader.load(tabFile);
        return components
                .toArray(NewSampleComponent.EMPTY_ARRAY);
    }

    /**
     * Determines the code to be used for the registered sample.
     */
    protected String getSampleCode(String propertyPathname)
    {
        // getBaseName drops the directory and the last extension, e.g. "/data/PLATE1.props" gives
        // "PLATE1". Subclasses may override this to choose another code.
        return FilenameUtils.getBaseName(propertyPathname);
    }

    /**
     * The schema comes from the service for this command's sample type. Rows from the properties
     * file are applied in file order, then the command-line pair last. The result is read from the
     * sample that the setter constructed.
     */
    protected SimpleEntityProperty[] getPropertyValues(String sessionToken,
            ILIMSService limsService, AbstractPropertiesFileParameters parameters)
    {
        String code = sampleTypeCode.getCode();
        SimpleEntityPropertySchema[] simpleSchema =
                limsService.listEntityPropertyTypes(sessionToken, EntityKind.SAMPLE, code);
        IEntityPropertiesSchema schema = EntityPropertiesSchema.createFromSimple(simpleSchema);
        List<KeyValuePair> keyValuePairs = loadProperties(parameters);
        AbstractPropertiesSetter<NewSample> propertiesSetter =
                new TopPlatePropertiesSetter(schema);
        for (KeyValuePair keyValuePair : keyValuePairs)
        {
            propertiesSetter.setProperty(keyValuePair.getKey(), keyValuePair.getValue());
        }
        // Splits at the first '=' and trims both sides, e.g. " conc = 5=x" gives key "conc" and
        // value "5=x", and "=5" gives an empty key. Input without '=' is rejected with a
        // UserFailureException.
        String propertyKeyValuePair = parameters.getPropertyKeyValuePair();
        if (propertyKeyValuePair != null)
        {
            int indexOfEqualSign = propertyKeyValuePair.indexOf('=');
            if (indexOfEqualSign < 0)
            {
                throw new UserFailureException("Missing '=' in the property option: "
                        + propertyKeyValuePair);
            }
            String key = propertyKeyValuePair.substring(0, indexOfEqualSign).trim();
            String value = propertyKeyValuePair.substring(indexOfEqualSign + 1).trim();
            propertiesSetter.setProperty(key, value);
        }
        NewSample sample = propertiesSetter.getConstructedObject();
        return sample.getProperties();
    }

    private List<KeyValuePair> loadProperties(AbstractPropertiesFileParameters parameters)
    {
        // An anonymous subclass of AbstractParserObjectFactory, bound to KeyValuePair.class, maps
        // the code and value columns onto the bean's setters.
        IParserObjectFactoryFactory<KeyValuePair> factoryFactory =
                new IParserObjectFactoryFactory<KeyValuePair>()
                    {
                        public IParserObjectFactory<KeyValuePair> createFactory(
                                IPropertyMapper propertyMapper) throws ParserException
                        {
                            return new AbstractParserObjectFactory<KeyValuePair>(
                                    KeyValuePair.class, propertyMapper)
                                {
                                };
                        }
                    };
        BisTabFileLoader<KeyValuePair> loader =
                new BisTabFileLoader<KeyValuePair>(factoryFactory);
        final String propertiesFile = parameters.getPropertiesFile();
        // Without a properties file, a header-only input with no data rows goes through the same
        // loader, so the caller simply gets no file properties. With a file, the path is resolved
        // through Utilities.getFileCheckAccesible first.
        return propertiesFile == null ? loader.load(
                new StringReader(CODE + "\t" + VALUE + "\n"))
                : loader.load(Utilities.getFileCheckAccesible(propertiesFile));
    }

    public static final class KeyValuePair
    {
        private String key;

        private String value;

        public final String getKey()
        {
            return key;
        }

        @BeanProperty(label = CODE)
        public final void setKey(String key)
        {
            this.key = key;
        }

        public final String getValue()
        {
            return value;
        }

        @BeanProperty(label = VALUE)
        public final void setValue(String value)
        {
            this.value = value;
        }

    }
}
