/*
 * Wraps raw parameter bytes together with an optional file name; the static factory builds an
 * instance from the bytes alone.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

public class ProcessingParameters implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String fileName;

    private byte[] value;

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public byte[] getValue()
    {
        return value;
    }

    public void setValue(byte[] value)
    {
        this.value = value;
    }

    /**
     * Returns the parameters held in <var>content</var>, or <code>null</code> if there is no
     * content.
     */
    public static ProcessingParameters tryToCreateFromBinary(byte[] content)
    {
        // Null content yields null rather than an object with a null value; an empty array still
        // yields an object.
        if (content == null)
        {
            return null;
        }
        // Only the value is set, so the file name stays null until setFileName is called.
        final ProcessingParameters parameters = new ProcessingParameters();
        parameters.setValue(content);
        return parameters;
    }
}
