/*
 * Serializable bean for one term of a vocabulary, set field by field through its setters and
 * ordered by its code only.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.ObjectUtils;

public class VocabularyTerm implements Comparable<VocabularyTerm>, Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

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
     * A null code sorts before any non-null code, and two null codes compare as 0; a null argument
     * throws NullPointerException.
     */
    public int compareTo(VocabularyTerm o)
    {
        return ObjectUtils.compare(code, o.getCode());
    }
}
