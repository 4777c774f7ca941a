package ch.torrivo.cisd.lims.base.properties;

import ch.torrivo.cisd.lims.base.Person;

import java.util.Date;

/**
 * One property type as assigned to one entity type. Code, label, description, data type and
 * registration are those of the property type.
 */
public class EntityPropertySchema
{
    private Long id;

    private long propertyTypeId;

    private PropertyType propertyType;

    private boolean isMandatory;

    private String[] vocabularyTerms;

    /** Returns the id of the assignment (the entity type's property type). */
    public Long getId()
    {
        return id;
    }

    public void setId(Long id)
    {
        this.id = id;
    }

    public long getPropertyTypeId()
    {
        return propertyTypeId;
    }

    public void setPropertyTypeId(long propertyTypeId)
    {
        this.propertyTypeId = propertyTypeId;
    }

    public PropertyType getPropertyType()
    {
        return propertyType;
    }

    public void setPropertyType(PropertyType propertyType)
    {
        this.propertyType = propertyType;
    }

    public boolean getIsMandatory()
    {
        return isMandatory;
    }

    public void setIsMandatory(boolean isMandatory)
    {
        this.isMandatory = isMandatory;
    }

    /**
     * Returns the terms of the vocabulary of a {@link EntityDataType#VOCABULARY} property, or
     * <code>null</code> when they are not known; then values are not checked against them.
     */
    public String[] getVocabularyTerms()
    {
        return vocabularyTerms;
    }

    public void setVocabularyTerms(String[] vocabularyTerms)
    {
        this.vocabularyTerms = vocabularyTerms;
    }

    public String getCode()
    {
        return propertyType.getCode();
    }

    public String getUserLabel()
    {
        return propertyType.getUserLabel();
    }

    public String getDescription()
    {
        return propertyType.getDescription();
    }

    public EntityDataType getDataTypeCode()
    {
        return EntityDataType.createFromSimple(propertyType.getType());
    }

    public Person getRegistrator()
    {
        return propertyType.getRegistrator();
    }

    public Date getRegistrationDate()
    {
        return propertyType.getRegistrationDate();
    }

    public SimpleEntityPropertySchema createSimple()
    {
        return new SimpleEntityPropertySchema(propertyType, isMandatory, vocabularyTerms);
    }
}
