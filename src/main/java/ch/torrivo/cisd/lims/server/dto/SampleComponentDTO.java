package ch.torrivo.cisd.lims.server.dto;

/**
 * One well of a sample: the well code and the material batch in it.
 */
public final class SampleComponentDTO
{
    private String code;

    private Long sampleID;

    private MaterialBatchDTO materialBatch;

    /**
     * The well code, e.g. <code>A01</code>.
     */
    public final String getCode()
    {
        return code;
    }

    public final void setCode(final String code)
    {
        this.code = code;
    }

    public final Long getSampleID()
    {
        return sampleID;
    }

    public final void setSampleID(final Long sampleID)
    {
        this.sampleID = sampleID;
    }

    public final MaterialBatchDTO getMaterialBatch()
    {
        return materialBatch;
    }

    public final void setMaterialBatch(final MaterialBatchDTO materialBatch)
    {
        this.materialBatch = materialBatch;
    }
}
