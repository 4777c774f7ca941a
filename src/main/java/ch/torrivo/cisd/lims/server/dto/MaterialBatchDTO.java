/*
 * Holds a material batch with its id, code and material. The material is kept both as materialID
 * and as a loaded MaterialDTO, in separate fields.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * A batch of a material. It is written with the material's id and read with the material.
 */
public final class MaterialBatchDTO extends AbstractRegistratorHolderDTO
{
    private Long id;

    private String code;

    /**
     * Independent of material. getMaterialID returns this stored value even when a material with
     * another id is set, so whoever fills the batch keeps both in step.
     */
    private Long materialID;

    private MaterialDTO material;

    public MaterialBatchDTO(final Long registratorID)
    {
        super(registratorID);
    }

    public final Long getId()
    {
        return id;
    }

    public final void setId(final Long id)
    {
        this.id = id;
    }

    public final String getCode()
    {
        return code;
    }

    public final void setCode(final String code)
    {
        this.code = code;
    }

    public final Long getMaterialID()
    {
        return materialID;
    }

    public final void setMaterialID(final Long materialID)
    {
        this.materialID = materialID;
    }

    public final MaterialDTO getMaterial()
    {
        return material;
    }

    public final void setMaterial(final MaterialDTO material)
    {
        this.material = material;
    }
}
