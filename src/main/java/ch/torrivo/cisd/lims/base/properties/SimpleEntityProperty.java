package ch.torrivo.cisd.lims.base.properties;

import java.io.Serializable;

/**
 * The transport form of one property value: the property code and label, the data type and the
 * typed value (<code>null</code> when unset).
 */
public class SimpleEntityProperty implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private String userLabel;

    private EntityDataType dataType;

    private Serializable value;

    public SimpleEntityProperty()
    { /* For serialization */
    }

    public SimpleEntityProperty(String code, String userLabel, EntityDataType dataType,
            Serializable value)
    {
        this.code = code;
        this.userLabel = userLabel;
        this.dataType = dataType;
        this.value = value;
    }

    public String getCode()
    {
        return code;
    }

    public String getUserLabel()
    {
        return userLabel;
    }

    public EntityDataType getDataType()
    {
        return dataType;
    }

    public Serializable getValue()
    {
        return value;
    }

    /**
     * Returns the value as text (dates in {@link EntityPropertyValue#CANONICAL_DATE_FORMAT}), or
     * <code>null</code>.
     */
    public String getUntypedValue()
    {
        return EntityPropertyValue.createFromSimple(this).tryGetUntypedValue();
    }
}
