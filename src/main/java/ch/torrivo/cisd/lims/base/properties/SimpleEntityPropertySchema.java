/*
 * Carries a property type, its mandatory flag and its vocabulary terms between client and server.
 * createSchema rebuilds an EntityPropertySchema from them. The id and property type id are not
 * carried, so a rebuilt schema has a null id and a propertyTypeId of 0.
 */
package ch.torrivo.cisd.lims.base.properties;

import java.io.Serializable;

/**
 * The transport form of an {@link EntityPropertySchema}: see
 * {@link EntityPropertySchema#createSimple()} and
 * {@link EntityPropertiesSchema#createFromSimple(SimpleEntityPropertySchema[])}.
 */
public class SimpleEntityPropertySchema implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final PropertyType propertyType;

    private final boolean mandatory;

    private final String[] vocabularyTermsOrNull;

    /**
     * Package-private, so only code in this package creates instances, for example
     * EntityPropertySchema.createSimple.
     */
    SimpleEntityPropertySchema(PropertyType propertyType, boolean mandatory,
            String[] vocabularyTermsOrNull)
    {
        this.propertyType = propertyType;
        this.mandatory = mandatory;
        this.vocabularyTermsOrNull = vocabularyTermsOrNull;
    }

    /**
     * A new schema is made on every call; EntityPropertiesSchema.createFromSimple calls it once
     * per transported schema.
     */
    final EntityPropertySchema createSchema()
    {
        final EntityPropertySchema schema = new EntityPropertySchema();
        schema.setPropertyType(propertyType);
        schema.setIsMandatory(mandatory);
        schema.setVocabularyTerms(vocabularyTermsOrNull);
        return schema;
    }
}
