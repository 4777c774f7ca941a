/*
 * Holds the database ID, code and description of a controlled vocabulary, plus the registrator ID
 * handed to the superclass constructor. The ID, code and description stay null until their setters
 * are called; no setter checks its argument.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * A controlled vocabulary.
 */
public final class VocabularyDTO extends AbstractRegistratorHolderDTO
{
    private Long id;

    private String code;

    private String description;

    public VocabularyDTO(final Long registratorID)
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

    public final String getDescription()
    {
        return description;
    }

    public final void setDescription(final String description)
    {
        this.description = description;
    }
}
