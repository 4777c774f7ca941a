package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.server.dto.SampleComponentDTO;

/**
 * The components (wells) of a sample.
 */
public interface ISampleComponentTable extends IBusinessObject, Iterable<SampleComponentDTO>
{
    /** Loads the components of the sample with <var>sampleID</var>. */
    public void loadBySampleID(long sampleID);

    /**
     * Creates the given components of the sample with <var>sampleId</var>, their materials
     * taken from the batch <var>materialBatchCode</var>.
     */
    public void defineAndSave(NewSampleComponent[] components, String materialBatchCode,
            Long sampleId);

    /** Loads the materials the component materials are inhibitors of. */
    public void enrichWithFullInhibitor();

    /** Loads the properties of the component materials. */
    public void enrichWithMaterialProperties();
}
