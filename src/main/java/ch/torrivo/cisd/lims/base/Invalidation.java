/*
 * Holds a reason text, the Person who registered it and the Date of registration, each null until
 * set. The Date object is kept as passed in, so later changes to it show here too.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;
import java.util.Date;

public class Invalidation implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String reason;

    private Person registrator;

    private Date registrationDate;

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
