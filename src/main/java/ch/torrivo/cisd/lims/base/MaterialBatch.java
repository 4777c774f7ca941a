package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

/**
 * A batch of a {@link Material}, as placed in a {@link SampleComponent}.
 */
public class MaterialBatch implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private Material material;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public Material getMaterial()
    {
        return material;
    }

    public void setMaterial(Material material)
    {
        this.material = material;
    }
}
