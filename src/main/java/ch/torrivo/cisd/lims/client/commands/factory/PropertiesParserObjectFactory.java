package ch.torrivo.cisd.lims.client.commands.factory;

import ch.torrivo.cisd.common.parser.IParserObjectFactory;
import ch.torrivo.cisd.common.parser.IPropertiesSetter;
import ch.torrivo.cisd.common.parser.IPropertyMapper;
import ch.torrivo.cisd.common.parser.IPropertyObjectFactory;
import ch.torrivo.cisd.common.parser.ParserException;
import ch.torrivo.cisd.lims.base.properties.IEntityPropertiesSchema;

import java.util.List;

/**
 * An {@link IParserObjectFactory} which hands the value of each column of a line, under the name
 * of the column, to a fresh {@link IPropertiesSetter} and returns the object it builds.
 */
public final class PropertiesParserObjectFactory<T> implements IParserObjectFactory<T>
{
    private final List<String> columnNames;

    private final IPropertyObjectFactory<T> objectFactory;

    public PropertiesParserObjectFactory(final IPropertyMapper propertyMapper,
            final IPropertyObjectFactory<T> objectFactory)
    {
        this.columnNames = propertyMapper.getPropertyNames();
        this.objectFactory = objectFactory;
    }

    /**
     * @throws ParserException if a mandatory property of <var>schema</var> has no column.
     */
    public PropertiesParserObjectFactory(final IPropertyMapper propertyMapper,
            final IEntityPropertiesSchema schema, final IPropertyObjectFactory<T> objectFactory)
            throws ParserException
    {
        this(propertyMapper, objectFactory);
        for (final String name : schema.getAllNames())
        {
            final String code = schema.getPropertySchema(name).getCode();
            if (schema.getPropertySchema(name).getIsMandatory()
                    && propertyMapper.tryGetColumnIndex(code) < 0)
            {
                throw new ParserException("Missing column for mandatory property '" + code + "'.");
            }
        }
    }

    //
    // IParserObjectFactory
    //

    public final T createObject(final String[] lineTokens) throws ParserException
    {
        final IPropertiesSetter<T> setter = objectFactory.createObjectSetter();
        for (int i = 0; i < columnNames.size(); i++)
        {
            setter.setProperty(columnNames.get(i), i < lineTokens.length ? lineTokens[i] : "");
        }
        return setter.getConstructedObject();
    }
}
