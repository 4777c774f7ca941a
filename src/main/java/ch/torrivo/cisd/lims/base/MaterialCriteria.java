/*
 * Names a material to look up by its code and by the code of its type; both start as null, and
 * MoleculeCriteria extends it with a gene symbol.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

public class MaterialCriteria implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private String typeCode;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getTypeCode()
    {
        return typeCode;
    }

    public void setTypeCode(String typeCode)
    {
        this.typeCode = typeCode;
    }
}
