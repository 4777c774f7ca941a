package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.dto.PropertyTypeDTO;

/**
 * A factory for {@link IPropertyValueProvider}s.
 *
 */
public interface IPropertyValueProviderFactory
{

    /**
     * Create an {@link IPropertyValueProvider} for the corresponding parameters.
     * 
     * @param entityKind The kind of entity the property type is to be assigned to.
     * @param groupId The group of the session the property type is assigned in
     * @param propertyTypeDTO The type of property currently processed
     * @param propertyValueOrNull The value of the property. Should be either a code or an index depending on the
     *            property type. <code>null</code> if the property type is boolean.
     * @param targetPropertySetter The targets the property values are set on.
     */
    public IPropertyValueProvider create(EntityKind entityKind, long groupId,
            PropertyTypeDTO propertyTypeDTO, String propertyValueOrNull,
            ch.torrivo.cisd.lims.base.EntityPropertyFiller[] targetPropertySetter);

}
