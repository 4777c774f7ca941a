package ch.torrivo.cisd.lims.server.dto;

/**
 * An entity (experiment, sample or material) with its type and its property values.
 */
public interface IEntityPropertiesHolderDTO
{
    public Long getId();

    /**
     * The type whose property type assignments the values refer to; <code>null</code> when only
     * the id is known.
     */
    public EntityTypeDTO getEntityType();

    public EntityPropertyValueDTO[] getProperties();

    public void setProperties(EntityPropertyValueDTO[] properties);
}
