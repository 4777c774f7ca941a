/*
 * Serializable bean, set field by field through its setters. The type string is turned into an
 * EntityDataType only by callers such as EntityPropertySchema.getDataTypeCode, which throws
 * IllegalArgumentException when it is null or not one of the enum names.
 */
package ch.torrivo.cisd.lims.base.properties;

import ch.torrivo.cisd.lims.base.Person;

import java.io.Serializable;
import java.util.Date;

/**
 * A property type: code, label, data type (its simple code, see
 * {@link EntityDataType#createSimple()}) and, for {@link EntityDataType#VOCABULARY}, the code of
 * its vocabulary. Ordered by code.
 */
public class PropertyType implements Serializable, Comparable<PropertyType>
{
    private static final long serialVersionUID = 1L;

    /**
     * A zero-length array has no elements to change, so this one instance can be shared wherever
     * an empty result is needed.
     */
    public static final PropertyType[] EMPTY_ARRAY = new PropertyType[0];

    private String code;

    private String type;

    private String userLabel;

    private String description;

    private String vocabularyCode;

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

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getUserLabel()
    {
        return userLabel;
    }

    public void setUserLabel(String userLabel)
    {
        this.userLabel = userLabel;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getVocabularyCode()
    {
        return vocabularyCode;
    }

    public void setVocabularyCode(String vocabularyCode)
    {
        this.vocabularyCode = vocabularyCode;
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
     * Both codes must be non-null. String.compareTo orders by UTF-16 code units, so case matters:
     * "Z" sorts before "a".
     */
    public int compareTo(PropertyType o)
    {
        return code.compareTo(o.code);
    }
}
