/*
 * Holds the database ID and code of a vocabulary term, plus the registrator ID handed to the
 * superclass constructor. The ID and code stay null until set.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * A term of a controlled vocabulary.
 */
public final class VocabularyTermDTO extends AbstractRegistratorHolderDTO
{
    private Long id;

    private String code;

    public VocabularyTermDTO(final Long registratorID)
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
}
