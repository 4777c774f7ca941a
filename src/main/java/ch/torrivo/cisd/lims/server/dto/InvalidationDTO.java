/*
 * Holds the id and reason of one invalidation, plus the registrator id given to the constructor.
 * Once an object of this class is attached to a SampleDTO, the sample takes its invalidation id
 * from here.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * The invalidation of one or more entities, with its reason.
 */
public final class InvalidationDTO extends AbstractRegistratorHolderDTO
{
    private Long id;

    private String reason;

    public InvalidationDTO(final Long registratorID)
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

    public final String getReason()
    {
        return reason;
    }

    public final void setReason(final String reason)
    {
        this.reason = reason;
    }
}
