package ch.torrivo.cisd.lims.server.dto;

import java.util.Date;

/**
 * Describes one version of a file attached to an experiment.
 */
public final class FilePropertyDTO
{
    private Long id;

    private String fileName;

    private int version;

    private PersonDTO registrator;

    private Date registrationDate;

    public final Long getId()
    {
        return id;
    }

    public final void setId(final Long id)
    {
        this.id = id;
    }

    public final String getFileName()
    {
        return fileName;
    }

    public final void setFileName(final String fileName)
    {
        this.fileName = fileName;
    }

    public final int getVersion()
    {
        return version;
    }

    public final void setVersion(final int version)
    {
        this.version = version;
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
