/*
 * Holds one assignment of a property type to an entity type. The registrator id, entity type id
 * and property type id are fixed at construction. The database id, the loaded entity type and the
 * two flags are filled in later through setters. The entity type object and entityTypeID are
 * stored apart, so setEntityType never changes what getEntityTypeID returns.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * The assignment of a property type to an entity type (an entity property type).
 */
public final class EntityPropertyTypeAssignmentDTO extends AbstractRegistratorHolderDTO
{
    /**
     * Final and set only by the constructor. Together with propertyTypeID it identifies the
     * assignment even while id is still null.
     */
    private final Long entityTypeID;

    private final Long propertyTypeID;

    /**
     * Null until setId is called, because the constructor does not take it.
     */
    private Long id;

    /**
     * Stored independently of entityTypeID, and nothing here checks that its id matches that
     * field.
     */
    private EntityTypeDTO entityType;

    /**
     * Defaults to false until setMandatory is called.
     */
    private boolean mandatory;

    private boolean managedInternally;

    public EntityPropertyTypeAssignmentDTO(final Long registratorID, final Long entityTypeID,
            final Long propertyTypeID)
    {
        super(registratorID);
        this.entityTypeID = entityTypeID;
        this.propertyTypeID = propertyTypeID;
    }

    public final Long getId()
    {
        return id;
    }

    public final void setId(final Long id)
    {
        this.id = id;
    }

    public final Long getEntityTypeID()
    {
        return entityTypeID;
    }

    public final Long getPropertyTypeID()
    {
        return propertyTypeID;
    }

    public final EntityTypeDTO getEntityType()
    {
        return entityType;
    }

    public final void setEntityType(final EntityTypeDTO entityType)
    {
        this.entityType = entityType;
    }

    public final boolean isMandatory()
    {
        return mandatory;
    }

    public final void setMandatory(final boolean mandatory)
    {
        this.mandatory = mandatory;
    }

    public final boolean isManagedInternally()
    {
        return managedInternally;
    }

    public final void setManagedInternally(final boolean managedInternally)
    {
        this.managedInternally = managedInternally;
    }
}
