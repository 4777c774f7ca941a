package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.SampleComponentDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to sample components (the wells of a sample).
 */
public interface ISampleComponentDAO
{
    /**
     * Returns the well codes of the components of the given sample.
     */
    public List<String> listSampleComponentCodes(long sampleID) throws DataAccessException;

    /**
     * Lists the components of the given sample, each with its material batch and the batch's
     * material.
     */
    public List<SampleComponentDTO> listSampleComponents(long sampleID)
            throws DataAccessException;

    /**
     * Inserts the component (of its sample id and the id of its material batch).
     */
    public void createSampleComponent(SampleComponentDTO sampleComponent)
            throws DataAccessException;
}
