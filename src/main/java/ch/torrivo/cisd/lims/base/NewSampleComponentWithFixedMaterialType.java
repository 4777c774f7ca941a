/*
 * Like NewSampleComponent but with no field for the material type; it holds only the component
 * code and the material code, both set after construction.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

public class NewSampleComponentWithFixedMaterialType implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Shared empty array, as in NewSampleComponent.
     */
    public static final NewSampleComponentWithFixedMaterialType[] EMPTY_ARRAY = new NewSampleComponentWithFixedMaterialType[0];

    private String code;

    private String materialCode;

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
}
