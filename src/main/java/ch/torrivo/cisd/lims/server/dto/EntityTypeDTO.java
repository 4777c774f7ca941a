/*
 * Holds the id, code and description of an entity type as mutable fields that are null until set.
 * ExperimentTypeDTO and ObservableTypeDTO extend it with empty bodies. The class itself is not
 * final, but its getters and setters are.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * A type of entities (e.g. a material type), given by code and description.
 */
public class EntityTypeDTO implements ICodeAndIDHolder
{
    private Long id;

    private String code;

    private String description;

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

    public final String getDescription()
    {
        return description;
    }

    public final void setDescription(final String description)
    {
        this.description = description;
    }
}
