/*
 * A sample component: its code, the material batch placed in it, its well coordinates and a
 * SampleCriteria naming a sample by code and type code. All are plain nullable references set
 * after construction.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

public class SampleComponent implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private MaterialBatch materialBatch;

    private WellCoordinates wellCoordinates;

    /**
     * Identifies the sample by code and type code rather than holding a Sample object.
     */
    private SampleCriteria sampleCriteria;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public MaterialBatch getMaterialBatch()
    {
        return materialBatch;
    }

    public void setMaterialBatch(MaterialBatch materialBatch)
    {
        this.materialBatch = materialBatch;
    }

    public WellCoordinates getWellCoordinates()
    {
        return wellCoordinates;
    }

    public void setWellCoordinates(WellCoordinates wellCoordinates)
    {
        this.wellCoordinates = wellCoordinates;
    }

    public SampleCriteria getSampleCriteria()
    {
        return sampleCriteria;
    }

    public void setSampleCriteria(SampleCriteria sampleCriteria)
    {
        this.sampleCriteria = sampleCriteria;
    }
}
