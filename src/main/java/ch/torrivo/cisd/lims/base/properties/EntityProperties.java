package ch.torrivo.cisd.lims.base.properties;

import ch.torrivo.cisd.common.exceptions.UserFailureException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The property values of one entity, checked against an {@link IEntityPropertiesSchema}.
 */
public final class EntityProperties
{
    private final IEntityPropertiesSchema schema;

    private final Map<String, EntityPropertyValue> values =
            new LinkedHashMap<String, EntityPropertyValue>();

    public EntityProperties(final IEntityPropertiesSchema schema)
    {
        this.schema = schema;
    }

    /**
     * Sets property <var>name</var> to <var>untypedValueOrNull</var>; <code>null</code> unsets it.
     * 
     * @throws UserFailureException if the property is unknown or the value does not fit.
     */
    public final void setProperty(final String name, final String untypedValueOrNull)
            throws UserFailureException
    {
        final EntityPropertyValue value = schema.validateAndCreateValue(name, untypedValueOrNull);
        if (untypedValueOrNull == null)
        {
            values.remove(name);
        } else
        {
            values.put(name, value);
        }
    }

    /** Whether property <var>name</var> has a value. */
    public final boolean hasProperty(final String name)
    {
        return values.containsKey(name);
    }

    /** Returns the properties that have a value, in the order they were first set. */
    public final SimpleEntityProperty[] createSimple()
    {
        return createSimple(values.keySet());
    }

    /**
     * Returns every property of the schema, in the schema's order, with <code>null</code> as the
     * value of those that have none, so that all entities of a type carry the same properties.
     */
    public final SimpleEntityProperty[] createSimpleOfAllProperties()
    {
        return createSimple(schema.getAllNames());
    }

    private final SimpleEntityProperty[] createSimple(final Collection<String> names)
    {
        final List<SimpleEntityProperty> result = new ArrayList<SimpleEntityProperty>();
        for (final String name : names)
        {
            final EntityPropertySchema propertySchema = schema.getPropertySchema(name);
            final EntityPropertyValue valueOrNull = values.get(name);
            result.add(new SimpleEntityProperty(propertySchema.getCode(), propertySchema
                    .getUserLabel(), propertySchema.getDataTypeCode(), valueOrNull == null ? null
                    : valueOrNull.tryGetValue()));
        }
        return result.toArray(new SimpleEntityProperty[result.size()]);
    }
}
