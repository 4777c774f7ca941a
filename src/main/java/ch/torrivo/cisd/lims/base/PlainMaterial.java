/*
 * A material with a code, property values, a registrator and a registration date, but no type or
 * inhibitor link; instances sort by code.
 */
package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.ObjectUtils;

public class PlainMaterial implements Comparable<PlainMaterial>, Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private SimpleEntityProperty[] properties;

    private Person registrator;

    /**
     * The mutable Date is kept as given, so changing it afterwards also changes this material.
     */
    private Date registrationDate;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public SimpleEntityProperty[] getProperties()
    {
        return properties;
    }

    public void setProperties(SimpleEntityProperty[] properties)
    {
        this.properties = properties;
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

    public int compareTo(PlainMaterial o)
    {
        // Orders by code only, using commons-lang's null-safe compare, where a null code comes
        // first. Properties and registration details play no part, and equals is not overridden,
        // so this can return 0 for objects that equals treats as different.
        return ObjectUtils.compare(code, o.getCode());
    }
}
