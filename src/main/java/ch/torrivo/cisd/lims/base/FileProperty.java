/*
 * Describes a version of a file attached to an experiment: its name, version number, registration
 * date and registrator. ExperimentFileAttachment wraps one of these with the content, and
 * getExperimentFileProperty looks a file up by name and version.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;
import java.util.Date;

public class FileProperty implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String fileName;

    /**
     * An int, so it reads 0 until set.
     */
    private int version;

    private Date registrationDate;

    private Person registrator;

    public String getFileName()
    {
        return fileName;
    }

    public void setFileName(String fileName)
    {
        this.fileName = fileName;
    }

    public int getVersion()
    {
        return version;
    }

    public void setVersion(int version)
    {
        this.version = version;
    }

    public Date getRegistrationDate()
    {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate)
    {
        this.registrationDate = registrationDate;
    }

    public Person getRegistrator()
    {
        return registrator;
    }

    public void setRegistrator(Person registrator)
    {
        this.registrator = registrator;
    }
}
