/*
 * Pairs an entity code with a property value as two plain strings, both null until set.
 * ExperimentPropertyFiller adds a project code, and ILIMSService.assignEntityPropertyType takes an
 * array of these.
 */
package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.common.annotation.BeanProperty;

import java.io.Serializable;

/**
 * The value of a property for the entity with the given code.
 */
public class EntityPropertyFiller implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String entityCode;

    private String propertyValue;

    public String getEntityCode()
    {
        return entityCode;
    }

    @BeanProperty(label = "code")
    public void setEntityCode(String entityCode)
    {
        this.entityCode = entityCode;
    }

    public String getPropertyValue()
    {
        return propertyValue;
    }

    @BeanProperty(label = "value")
    public void setPropertyValue(String propertyValue)
    {
        this.propertyValue = propertyValue;
    }
}
