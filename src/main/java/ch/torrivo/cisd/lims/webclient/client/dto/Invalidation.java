/*
 * Records why, by whom and when a sample was invalidated. A sample carries one only when it is
 * invalid, so a null invalidation on the sample means the sample is valid.
 */
package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Date;

/**
 * The invalidation of a sample: why, by whom and when.
 */
public class Invalidation implements IsSerializable
{
    private String reason;

    /**
     * Null when the service names no registrator.
     */
    private Person registrator;

    private Date registrationDate;

    public Invalidation()
    {
    }

    public String getReason()
    {
        return reason;
    }

    public void setReason(String reason)
    {
        this.reason = reason;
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
