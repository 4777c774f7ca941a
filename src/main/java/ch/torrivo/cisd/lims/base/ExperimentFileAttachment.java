package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

/**
 * A file attached to an experiment. The value is the file content, Base64 encoded.
 */
public class ExperimentFileAttachment implements Serializable
{
    private static final long serialVersionUID = 1L;

    private FileProperty fileProperty;

    private String value;

    public FileProperty getFileProperty()
    {
        return fileProperty;
    }

    public void setFileProperty(FileProperty fileProperty)
    {
        this.fileProperty = fileProperty;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
