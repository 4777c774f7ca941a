/*
 * Holds a property type with its id, code, user label, description, data type, a flag, and the
 * code of its vocabulary. The vocabulary is referred to only by code. The constructor sets only
 * the registrator id, through the base class, and everything else arrives through setters.
 */
package ch.torrivo.cisd.lims.server.dto;

import ch.torrivo.cisd.lims.base.properties.EntityDataType;

/**
 * A property type: its code, label, data type and, for a vocabulary type, the vocabulary code.
 */
public final class PropertyTypeDTO extends AbstractRegistratorHolderDTO
{
    private Long id;

    private String code;

    private String userLabel;

    private String description;

    /**
     * Null until setDataType is called.
     */
    private EntityDataType dataType;

    /**
     * Nothing ties this to dataType. The setter stores any code, or null, whatever the data type
     * is.
     */
    private String vocabularyCode;

    /**
     * Defaults to false. It is separate from the flag of the same name in
     * EntityPropertyTypeAssignmentDTO, and neither one updates the other.
     */
    private boolean managedInternally;

    public PropertyTypeDTO(final Long registratorID)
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

    public final String getUserLabel()
    {
        return userLabel;
    }

    public final void setUserLabel(final String userLabel)
    {
        this.userLabel = userLabel;
    }

    public final String getDescription()
    {
        return description;
    }

    public final void setDescription(final String description)
    {
        this.description = description;
    }

    public final EntityDataType getDataType()
    {
        return dataType;
    }

    public final void setDataType(final EntityDataType dataType)
    {
        this.dataType = dataType;
    }

    /**
     * The code of the vocabulary of a vocabulary type, <code>null</code> for any other type.
     */
    public final String getVocabularyCode()
    {
        return vocabularyCode;
    }

    public final void setVocabularyCode(final String vocabularyCode)
    {
        this.vocabularyCode = vocabularyCode;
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
