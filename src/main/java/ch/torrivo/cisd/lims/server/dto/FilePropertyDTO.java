/*
 * Holds the id, file name and version number of one attached file. It passes a null registrator id
 * to its base class, so no registrator is set at construction.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * Describes one version of a file attached to an experiment.
 */
public final class FilePropertyDTO extends AbstractRegistratorHolderDTO
{
    private Long id;

    private String fileName;

    /**
     * Primitive int, so it reads 0 until setVersion is called.
     */
    private int version;

    public FilePropertyDTO()
    {
        super(null);
    }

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
}
