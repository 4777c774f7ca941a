/*
 * Pairs the description of an attached file with its raw bytes and the registrator id given to the
 * constructor. Both fields are null until set.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * A file attached to an experiment: its description and its content.
 */
public final class ExperimentFileAttachmentDTO extends AbstractRegistratorHolderDTO
{
    private FilePropertyDTO fileProperty;

    private byte[] value;

    public ExperimentFileAttachmentDTO(final Long registratorID)
    {
        super(registratorID);
    }

    public final FilePropertyDTO getFileProperty()
    {
        return fileProperty;
    }

    public final void setFileProperty(final FilePropertyDTO fileProperty)
    {
        this.fileProperty = fileProperty;
    }

    /**
     * Returns the stored array itself, not a copy, so writing into it changes this attachment's
     * content.
     */
    public final byte[] getValue()
    {
        return value;
    }

    public final void setValue(final byte[] value)
    {
        this.value = value;
    }
}
