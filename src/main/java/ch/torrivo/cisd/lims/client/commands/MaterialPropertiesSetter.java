/*
 * Builds one Material per parsed row. A fresh setter from the factory records the code and the
 * optional inhibitor code. createEntityPropertiesHolder then turns them into a Material of the
 * configured type, attaching a second Material of the inhibited type when an inhibitor code was
 * given. Whether the inhibitor column is mandatory is fixed per factory.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.parser.IPropertiesSetter;
import ch.torrivo.cisd.common.parser.IPropertyObjectFactory;
import ch.torrivo.cisd.lims.base.EntityType;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.properties.IEntityPropertiesSchema;

import java.util.List;

final class MaterialPropertiesSetter extends AbstractPropertiesSetter<Material>
{

    /**
     * Header names are matched with exact case here, unlike the experiment setter.
     */
    static final String CODE_HEADER = "code";

    static final String INHIBITOR_CODE_HEADER = "inhibitor_code";

    private final boolean inhibitorIsMandatory;

    private final EntityType materialType;

    private final EntityType typeOfInhibited;

    private String materialCode;

    private String inhibitorCodeOrNull;

    static final IPropertyObjectFactory<Material> createFactory(final EntityType type,
            final IEntityPropertiesSchema schema, final boolean inhibitorIsMandatory,
            final EntityType typeOfInhibited)
    {
        return new IPropertyObjectFactory<Material>()
            {
                public final IPropertiesSetter<Material> createObjectSetter()
                {
                    return new MaterialPropertiesSetter(type, schema, inhibitorIsMandatory,
                            typeOfInhibited);
                }
            };
    }

    private MaterialPropertiesSetter(final EntityType type,
            final IEntityPropertiesSchema schema, final boolean inhibitorIsMandatory,
            final EntityType typeOfInhibited)
    {
        super(schema);
        this.materialType = type;
        this.inhibitorIsMandatory = inhibitorIsMandatory;
        this.typeOfInhibited = typeOfInhibited;
    }

    @Override
    protected final List<String> getMandatorySpecificColumns(final boolean onlyMissing)
    {
        final ConditionalList<String> result = new ConditionalList<String>(onlyMissing);
        result.add(CODE_HEADER, materialCode == null);
        // The inhibitor column counts as mandatory only when the factory flag is set, e.g. flag
        // true with no inhibitor value yet reports "inhibitor_code".
        result.add(INHIBITOR_CODE_HEADER, inhibitorIsMandatory && inhibitorCodeOrNull == null);
        return result.toList();
    }

    @Override
    protected final Material createEntityPropertiesHolder()
    {
        // Each call builds a new Material from the recorded values; a null code is copied as is.
        final Material result = new Material();
        result.setCode(materialCode);
        result.setMaterialType(materialType);
        if (inhibitorCodeOrNull != null)
        {
            // The second Material carries the inhibitor code and typeOfInhibited, and is attached
            // through setInhibitorOf.
            final Material inhibitedMaterial = new Material();
            inhibitedMaterial.setCode(inhibitorCodeOrNull);
            inhibitedMaterial.setMaterialType(typeOfInhibited);
            result.setInhibitorOf(inhibitedMaterial);
        }
        return result;
    }

    @Override
    protected final boolean setSpecificProperty(final String name, final String valueOrNull)
    {
        boolean successful = true;
        if (name.equals(CODE_HEADER))
        {
            materialCode = valueOrNull;
        } else if (name.equals(INHIBITOR_CODE_HEADER))
        {
            inhibitorCodeOrNull = valueOrNull;
        } else
        {
            // Unknown names return false and leave both recorded codes unchanged.
            successful = false;
        }
        return successful;
    }
}
