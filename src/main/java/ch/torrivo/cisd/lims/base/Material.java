/*
 * Holds a material: its code, its type, the property values it carries and, optionally, the
 * material it is an inhibitor of, all set and read through plain accessors.
 */
package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.io.Serializable;

public class Material implements IEntityPropertiesHolder, Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private EntityType materialType;

    /**
     * Another Material that this one inhibits, or null until set; stored as a reference, so one
     * instance can be shared by several materials.
     */
    private Material inhibitorOf;

    /**
     * Kept as the array given, not copied, so changes made through the returned array show in this
     * material.
     */
    private SimpleEntityProperty[] properties;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public EntityType getMaterialType()
    {
        return materialType;
    }

    public void setMaterialType(EntityType materialType)
    {
        this.materialType = materialType;
    }

    public Material getInhibitorOf()
    {
        return inhibitorOf;
    }

    public void setInhibitorOf(Material inhibitorOf)
    {
        this.inhibitorOf = inhibitorOf;
    }

    public SimpleEntityProperty[] getProperties()
    {
        return properties;
    }

    public void setProperties(SimpleEntityProperty[] properties)
    {
        this.properties = properties;
    }
}
