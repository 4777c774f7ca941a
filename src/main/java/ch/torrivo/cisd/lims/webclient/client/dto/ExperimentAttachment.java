/*
 * Describes one version of a file attached to an experiment. It is filled from a file property of
 * the service when the whole experiment is converted.
 */
package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Date;

/**
 * A version of a file attached to an experiment.
 */
public class ExperimentAttachment implements IsSerializable
{
    private String fileName;

    /**
     * Each version of the same file name is a separate attachment, and the number is copied
     * unchanged.
     */
    private int version;

    /**
     * Null when the service gives no registrator for this version.
     */
    private Person registrator;

    private Date registrationDate;

    public ExperimentAttachment()
    {
    }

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

    public Person getRegistrator()
    {
        return registrator;
    }

    public void setRegistrator(Person registrator)
    {
        this.registrator = registrator;
    }

    public Date getRegistrationDate()
    {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate)
    {
        this.registrationDate = registrationDate;
    }
}
