/*
 * Creates PropertyType objects from line tokens and validates them in order. First, the type
 * string must map to an EntityDataType; then a vocabulary code must be present exactly when that
 * type is VOCABULARY. Any failure is raised as a ParserException. Instances come only from
 * createInstance.
 */
package ch.torrivo.cisd.lims.client.commands.factory;

import ch.torrivo.cisd.common.parser.AbstractParserObjectFactory;
import ch.torrivo.cisd.common.parser.IPropertyMapper;
import ch.torrivo.cisd.common.parser.ParserException;
import ch.torrivo.cisd.lims.base.properties.EntityDataType;
import ch.torrivo.cisd.lims.base.properties.PropertyType;

/**
 * Object factory for {@link PropertyType} objects.
 * 
 */
public final class PropertyTypeFactory extends AbstractParserObjectFactory<PropertyType>
{

    private PropertyTypeFactory(final IPropertyMapper propertyMapper)
    {
        super(PropertyType.class, propertyMapper);
    }

    public final static PropertyTypeFactory createInstance(final IPropertyMapper propertyMapper)
    {
        return new PropertyTypeFactory(propertyMapper);
    }

    //
    // Helpers
    //

    private final void ensureValid(final PropertyType property)
    {
        // The data type is resolved first because the vocabulary rule depends on it. An unknown
        // type throws before the vocabulary check is reached.
        final EntityDataType dataType = ensureDataTypeValid(property);
        ensureVocabularyCodeValid(property, dataType);
    }

    private final void ensureVocabularyCodeValid(final PropertyType property,
            final EntityDataType dataType)
    {
        final String vocabularyCode = property.getVocabularyCode();
        final String propertyName = property.getCode();
        // Used only in the error messages, as the simple form of the VOCABULARY type.
        final String vocabularyTypeUserCode = EntityDataType.VOCABULARY.createSimple();
        if (dataType == EntityDataType.VOCABULARY)
        {
            // Only null counts as absent, so an empty vocabulary code is accepted for a VOCABULARY
            // property but rejected for every other type below.
            if (vocabularyCode == null)
            {
                throw new ParserException(String.format("The vocabulary code is not specified for "
                        + "the property '%s', although it has %s type.", propertyName,
                        vocabularyTypeUserCode));
            }
        } else
        {
            if (vocabularyCode != null)
            {
                throw new ParserException(String.format("The vocabulary code must not be "
                        + "specified for the property '%s', because the property type is not '%s'.",
                        propertyName, vocabularyTypeUserCode));
            }
        }
    }

    private final EntityDataType ensureDataTypeValid(final PropertyType property)
    {
        final String dataTypeCode = property.getType();
        try
        {
            // createFromSimple signals an unknown code with IllegalArgumentException. That
            // exception is turned into a ParserException quoting the given code.
            return EntityDataType.createFromSimple(dataTypeCode);
        } catch (final IllegalArgumentException ex)
        {
            throw new ParserException(String.format("Given data type code '%s' is unknown.",
                    dataTypeCode));
        }
    }

    //
    // TO PARSE FACTORY INTERFACE
    //

    /** {@inheritDoc} */
    @Override
    public final PropertyType createObject(final String[] lineTokens) throws ParserException
    {
        final PropertyType property = super.createObject(lineTokens);
        ensureValid(property);
        return property;
    }
}
