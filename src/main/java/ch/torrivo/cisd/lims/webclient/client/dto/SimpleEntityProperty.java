package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A property of an entity: its code, its label and its value as text.
 */
public class SimpleEntityProperty implements IsSerializable
{
    private String code;

    private String userLabel;

    private String value;

    public SimpleEntityProperty()
    {
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getUserLabel()
    {
        return userLabel;
    }

    public void setUserLabel(String userLabel)
    {
        this.userLabel = userLabel;
    }

    /** @return the value as text, or <code>null</code> if the property has no value. */
    public String tryGetUntypedValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
