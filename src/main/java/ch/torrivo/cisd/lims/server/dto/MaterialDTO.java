/*
 * Holds a material with its id, code, material type, property values and an optional material that
 * it inhibits. That last link is kept both as an id and as a loaded object. The material type is
 * also the entity type required by IEntityPropertiesHolderDTO, so getEntityType and
 * getMaterialType return the same reference and setMaterialType changes both.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * A material (e.g. a gene or an inhibitor of one). Its entity type is its material type.
 */
public final class MaterialDTO extends AbstractRegistratorHolderDTO implements ICodeAndIDHolder,
        IEntityPropertiesHolderDTO
{
    private Long id;

    private String code;

    private EntityTypeDTO materialType;

    /**
     * Stored apart from inhibitorOf. Unlike the id getters of SampleDTO, getInhibitorOfID does not
     * fall back to the loaded object's id.
     */
    private Long inhibitorOfID;

    /**
     * Has the same type as this class, so a material can point to another material, which can
     * point on in turn.
     */
    private MaterialDTO inhibitorOf;

    /**
     * Starts as the shared empty array, so getProperties returns an empty array, not null, until
     * setProperties is called. Passing null to setProperties replaces that default with null.
     */
    private EntityPropertyValueDTO[] properties = EntityPropertyValueDTO.EMPTY_ARRAY;

    public MaterialDTO(final Long registratorID)
    {
        super(registratorID);
    }

    public final Long getId()
    {
        return id;
    }

    public final void setId(final Long id)
    {
        this.id = id;
    }

    public final String getCode()
    {
        return code;
    }

    public final void setCode(final String code)
    {
        this.code = code;
    }

    public final EntityTypeDTO getMaterialType()
    {
        return materialType;
    }

    public final void setMaterialType(final EntityTypeDTO materialType)
    {
        this.materialType = materialType;
    }

    /**
     * Reads the materialType field, so no separate entity type is stored.
     */
    public final EntityTypeDTO getEntityType()
    {
        return materialType;
    }

    /**
     * The id of the material this one inhibits, or <code>null</code>.
     */
    public final Long getInhibitorOfID()
    {
        return inhibitorOfID;
    }

    public final void setInhibitorOfID(final Long inhibitorOfID)
    {
        this.inhibitorOfID = inhibitorOfID;
    }

    public final MaterialDTO getInhibitorOf()
    {
        return inhibitorOf;
    }

    public final void setInhibitorOf(final MaterialDTO inhibitorOf)
    {
        this.inhibitorOf = inhibitorOf;
    }

    public final EntityPropertyValueDTO[] getProperties()
    {
        return properties;
    }

    public final void setProperties(final EntityPropertyValueDTO[] properties)
    {
        this.properties = properties;
    }
}
