/*
 * Gives an entity type a code and a description and orders types by code alone; ExperimentType and
 * FileFormatType reuse it unchanged.
 */
package ch.torrivo.cisd.lims.base;

import org.apache.commons.lang.ObjectUtils;

public class EntityType implements IEntityType
{
    private static final long serialVersionUID = 1L;

    private String code;

    private String description;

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

    public int compareTo(IEntityType o)
    {
        // A null code sorts before any other, and equal codes compare as 0 whatever the
        // description or subclass.
        return ObjectUtils.compare(code, o.getCode());
    }
}
