package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.base.SearchHitDescription;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

import java.util.Collection;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to samples. A sample read here has its sample type, the ids of its parent, top
 * sample, control layout (with its code), procedure (the one it is an input of) and invalidation
 * (with the invalidation itself), its registrator and its registration date.
 */
public interface ISampleDAO extends IEntityPropertiesHolderDAO
{
    /**
     * Returns the sample with the given code, or <code>null</code>.
     */
    public SampleDTO tryFindSampleByCode(String code) throws DataAccessException;

    /**
     * Returns the sample with the given id, or <code>null</code>.
     */
    public SampleDTO tryFindSampleById(long sampleID) throws DataAccessException;

    public String getSampleCodeById(long sampleID) throws DataAccessException;

    public List<SampleDTO> listAllSamples() throws DataAccessException;

    /**
     * Lists the samples generated from the sample with the given id.
     */
    public List<SampleDTO> listSampleByGeneratedFrom(long sampleID) throws DataAccessException;

    /**
     * Lists the input samples of the given procedure, in a modifiable list.
     */
    public List<SampleDTO> listSamplesAsInputs(long procedureID) throws DataAccessException;

    /**
     * Lists the input samples of the given type of the given procedure.
     */
    public List<SampleDTO> listSamplesAsInputs(long procedureID, String sampleTypeCode)
            throws DataAccessException;

    /**
     * Makes the sample an input of the procedure.
     */
    public void createSampleInput(long sampleID, long procedureID) throws DataAccessException;

    /**
     * Lists the samples of the given type.
     */
    public List<SampleDTO> listSamplesByType(long sampleTypeID) throws DataAccessException;

    /**
     * Lists the samples of the given type with their procedures in the given group: one entry for
     * each procedure a sample is an input of, and one without procedure for a sample that is the
     * input of none.
     */
    public List<SampleDTO> listSamplesByType(long sampleTypeID, long groupId)
            throws DataAccessException;

    /**
     * Links the sample to the invalidation. Returns <code>false</code> if the sample does not
     * exist or is already invalid.
     */
    public boolean updateSampleInvalidation(long sampleID, long invalidationID)
            throws DataAccessException;

    /**
     * Returns one hit for each sample that matches the search string (with wildcards
     * <code>*</code> and <code>?</code>).
     */
    public Collection<SearchHitDescription> searchForSamples(String searchString)
            throws DataAccessException;

    /**
     * Inserts the sample (its parent taken from generatedFrom if set, else from generatedFromID),
     * sets its id and, if it has a procedure ID, makes it an input of that procedure.
     */
    public void createSample(SampleDTO sample) throws DataAccessException;
}
