/*
 * Keeps property schemas keyed by property code, built either from full schemas or from their
 * transport form. It answers name lookups and turns untyped text into checked values. The
 * LinkedHashMap keeps the order the schemas were added, which getAllNames returns. If two schemas
 * share a code, the later one replaces the earlier but stays at the earlier position.
 */
package ch.torrivo.cisd.lims.base.properties;

import ch.torrivo.cisd.common.exceptions.UserFailureException;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The {@link IEntityPropertiesSchema} built from the property schemas of an entity type.
 */
public final class EntityPropertiesSchema implements IEntityPropertiesSchema
{
    private final Map<String, EntityPropertySchema> schemas =
            new LinkedHashMap<String, EntityPropertySchema>();

    /**
     * Instances come only from the two factories, so the map is filled once and never changed
     * afterwards.
     */
    private EntityPropertiesSchema()
    {
    }

    private final void add(final EntityPropertySchema schema)
    {
        schemas.put(schema.getCode(), schema);
    }

    public final static IEntityPropertiesSchema create(final List<EntityPropertySchema> schemas)
    {
        final EntityPropertiesSchema result = new EntityPropertiesSchema();
        for (final EntityPropertySchema schema : schemas)
        {
            result.add(schema);
        }
        return result;
    }

    public final static IEntityPropertiesSchema createFromSimple(
            final SimpleEntityPropertySchema[] simpleSchemas)
    {
        final EntityPropertiesSchema result = new EntityPropertiesSchema();
        for (final SimpleEntityPropertySchema simpleSchema : simpleSchemas)
        {
            result.add(simpleSchema.createSchema());
        }
        return result;
    }

    //
    // IEntityPropertiesSchema
    //

    public final Collection<String> getAllNames()
    {
        // A read-only view of the live key set, in insertion order; callers cannot add or remove
        // names through it.
        return Collections.unmodifiableCollection(schemas.keySet());
    }

    public final EntityPropertySchema getPropertySchema(final String name)
    {
        return schemas.get(name);
    }

    public final EntityPropertyValue validateAndCreateValue(final String name,
            final String untypedValueOrNull) throws UserFailureException
    {
        final EntityPropertySchema schema = schemas.get(name);
        // An unknown name fails here even when the value is null, so unsetting an unknown property
        // is rejected as well.
        if (schema == null)
        {
            throw UserFailureException.fromTemplate("Unknown property '%s'.", name);
        }
        // Type and vocabulary checks happen in EntityPropertyValue; a null value comes back as an
        // empty value without any check.
        return EntityPropertyValue.createFromUntyped(schema, untypedValueOrNull);
    }
}
