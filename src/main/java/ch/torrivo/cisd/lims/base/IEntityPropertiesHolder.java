package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

/**
 * An entity that carries properties.
 */
public interface IEntityPropertiesHolder
{
    public void setProperties(SimpleEntityProperty[] properties);
}
