package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.ExperimentTypeDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to experiment types.
 */
public interface IExperimentTypeDAO
{
    /**
     * Returns the experiment type with the given code, or <code>null</code>.
     */
    public ExperimentTypeDTO tryFindExperimentTypeByCode(String code) throws DataAccessException;

    /**
     * Returns the id of the experiment type with the given code. Throws
     * {@link org.springframework.dao.EmptyResultDataAccessException} if there is none.
     */
    public long getExperimentTypeIdByCode(String code) throws DataAccessException;

    public List<ExperimentTypeDTO> listExperimentTypes() throws DataAccessException;
}
