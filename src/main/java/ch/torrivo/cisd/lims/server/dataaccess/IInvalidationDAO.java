package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.InvalidationDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to invalidations.
 */
public interface IInvalidationDAO
{
    /**
     * Inserts the invalidation and sets its id.
     */
    public void createInvalidation(InvalidationDTO invalidation) throws DataAccessException;

    /**
     * Lists all invalidations, each with its registrator and registration date.
     */
    public List<InvalidationDTO> listInvalidations() throws DataAccessException;
}
