/*
 * Describes a sample component to be registered: its code, plus the code and the type code of its
 * material, all plain strings set after construction.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

public class NewSampleComponent implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared zero-length array, usable wherever an empty result is needed without allocating a new
     * one.
     */
    public static final NewSampleComponent[] EMPTY_ARRAY = new NewSampleComponent[0];

    private String code;

    private String materialCode;

    private String materialTypeCode;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getMaterialCode()
    {
        return materialCode;
    }

    public void setMaterialCode(String materialCode)
    {
        this.materialCode = materialCode;
    }

    public String getMaterialTypeCode()
    {
        return materialTypeCode;
    }

    public void setMaterialTypeCode(String materialTypeCode)
    {
        this.materialTypeCode = materialTypeCode;
    }
}
