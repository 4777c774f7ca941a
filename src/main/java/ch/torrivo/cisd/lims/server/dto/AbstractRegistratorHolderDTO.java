package ch.torrivo.cisd.lims.server.dto;

import java.util.Date;

/**
 * Base of the DTOs that record who registered them and when. The registrator's id is given at
 * construction; the person itself is filled in when needed.
 */
public abstract class AbstractRegistratorHolderDTO
{
    private final Long registratorID;

    private PersonDTO registrator;

    private Date registrationDate;

    protected AbstractRegistratorHolderDTO(final Long registratorID)
    {
        this.registratorID = registratorID;
    }

    public final Long getRegistratorID()
    {
        return registratorID;
    }

    public final PersonDTO getRegistrator()
    {
        return registrator;
    }

    public final void setRegistrator(final PersonDTO registrator)
    {
        this.registrator = registrator;
    }

    public final Date getRegistrationDate()
    {
        return registrationDate;
    }

    public final void setRegistrationDate(final Date registrationDate)
    {
        this.registrationDate = registrationDate;
    }
}
