package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;

/**
 * An interface to convert entity properties from client representation ({@link SimpleEntityProperty}) to database
 * representation ({@link EntityPropertyValueDTO}) and vice versa.
 * 
 */
public interface IEntityPropertiesConverter
{
    /** Convert persistent entity properties to their representation on client side. */
    public SimpleEntityProperty[] convertProperties(IEntityPropertiesHolderDTO entity);

    /** Convert client side properties into persistent entity properties. */
    public EntityPropertyValueDTO[] convertProperties(SimpleEntityProperty[] properties,
            String entityTypeCode, Long registratorID);

    /** Convert one client side property into a persistent entity property. */
    public EntityPropertyValueDTO convertProperty(SimpleEntityProperty property,
            String entityTypeCode, Long registratorID);
}
