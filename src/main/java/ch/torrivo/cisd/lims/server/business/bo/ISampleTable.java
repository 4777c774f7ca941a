package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.server.dto.MaterialDTO;
import ch.torrivo.cisd.lims.server.dto.PlateLocationDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

import java.util.Collection;
import java.util.List;

/**
 * A table of samples.
 */
public interface ISampleTable extends IBusinessObject, Iterable<SampleDTO>
{
    /** Adds the given samples to the table. */
    public void addSamples(SampleDTO... samples);

    /**
     * Returns the plate locations (by top sample) of the samples of this table whose top samples
     * hold one of the given <var>molecules</var>.
     */
    public Collection<PlateLocationDTO> findPlateLocationsFor(Collection<MaterialDTO> molecules,
            boolean showInvalidated);

    /** Returns a copy of the list of samples. */
    public List<SampleDTO> getSamples();

    /** Loads the samples of type <var>sampleTypeCode</var>. */
    public void loadBySampleType(String sampleTypeCode, boolean enrichWithRelations);

    /** Loads the invalidation of the samples, their parents and tops. */
    public void enrichParentAndTopWithInvalidation();

    /** Loads the properties of the samples. */
    public void enrichWithProperties();

    /** Loads all parents and the tops of the samples. */
    public void enrichWithFullHierarchy();
}
