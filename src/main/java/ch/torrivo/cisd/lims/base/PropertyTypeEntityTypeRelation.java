/*
 * Couples a PropertyType with an array of EntityTypeMandatorilyRelation entries and orders
 * instances by the property's code.
 */
package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.lims.base.properties.PropertyType;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

/**
 * A property type with the entity types it is assigned to.
 */
public class PropertyTypeEntityTypeRelation implements Comparable<PropertyTypeEntityTypeRelation>, Serializable
{
    private static final long serialVersionUID = 1L;

    public static final PropertyTypeEntityTypeRelation[] EMPTY_ARRAY = new PropertyTypeEntityTypeRelation[0];

    private PropertyType property;

    /**
     * Starts as the shared empty array, so getRelations returns a non-null array unless
     * setRelations is passed null.
     */
    private EntityTypeMandatorilyRelation[] relations = EntityTypeMandatorilyRelation.EMPTY_ARRAY;

    public PropertyType getProperty()
    {
        return property;
    }

    public void setProperty(PropertyType property)
    {
        this.property = property;
    }

    public EntityTypeMandatorilyRelation[] getRelations()
    {
        return relations;
    }

    public void setRelations(EntityTypeMandatorilyRelation[] relations)
    {
        this.relations = relations;
    }

    public int compareTo(PropertyTypeEntityTypeRelation o)
    {
        // Both objects must have a property set, or this throws NullPointerException; the two
        // codes are then compared null-safe, with a null code first.
        return ObjectUtils.compare(property.getCode(), o.getProperty().getCode());
    }
}
