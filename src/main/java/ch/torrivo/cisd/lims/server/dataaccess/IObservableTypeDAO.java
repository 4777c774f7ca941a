package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.ObservableTypeDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to observable types.
 */
public interface IObservableTypeDAO
{
    public List<ObservableTypeDTO> listObservableTypes() throws DataAccessException;

    /**
     * Inserts the observable type and sets its id. An existing code gives a
     * {@link org.springframework.dao.DataIntegrityViolationException}.
     */
    public void createType(ObservableTypeDTO observableType) throws DataAccessException;
}
