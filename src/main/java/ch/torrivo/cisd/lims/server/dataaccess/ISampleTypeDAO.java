/*
 * Declares one read operation returning all sample types, failing with a DataAccessException.
 */
package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.SampleTypeDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to sample types.
 */
public interface ISampleTypeDAO
{
    public List<SampleTypeDTO> listSampleTypes() throws DataAccessException;
}
