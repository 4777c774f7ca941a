/*
 * Serializable bean for a vocabulary, filled field by field through its setters. Vocabularies are
 * ordered by code alone, so two with equal codes compare as 0 even if their other fields differ.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.ObjectUtils;

public class Vocabulary implements Comparable<Vocabulary>, Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private String description;

    private Person registrator;

    private Date registrationDate;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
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

    /**
     * ObjectUtils.compare sorts a null code before any non-null code and treats two null codes as
     * equal. Passing a null vocabulary throws NullPointerException from o.getCode().
     */
    public int compareTo(Vocabulary o)
    {
        return ObjectUtils.compare(code, o.getCode());
    }
}
