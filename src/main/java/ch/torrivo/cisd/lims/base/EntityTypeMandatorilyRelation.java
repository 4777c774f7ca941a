/*
 * Pairs an EntityType with a mandatory flag and orders such pairs by the type's code, leaving the
 * flag out of the order.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

/**
 * An entity type a property type is assigned to, and whether the property is mandatory.
 */
public class EntityTypeMandatorilyRelation implements Comparable<EntityTypeMandatorilyRelation>, Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared zero-length array; having no slots, it can be handed out freely.
     */
    public static final EntityTypeMandatorilyRelation[] EMPTY_ARRAY = new EntityTypeMandatorilyRelation[0];

    private EntityType entityType;

    private boolean mandatory;

    public EntityType getEntityType()
    {
        return entityType;
    }

    public void setEntityType(EntityType entityType)
    {
        this.entityType = entityType;
    }

    public boolean isMandatory()
    {
        return mandatory;
    }

    public void setMandatory(boolean mandatory)
    {
        this.mandatory = mandatory;
    }

    public int compareTo(EntityTypeMandatorilyRelation o)
    {
        // Both entity types must be set: a null on either side makes this throw
        // NullPointerException, here or inside EntityType.compareTo.
        return entityType.compareTo(o.getEntityType());
    }
}
