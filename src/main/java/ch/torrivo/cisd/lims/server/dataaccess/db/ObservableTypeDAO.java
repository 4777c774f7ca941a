/*
 * Gives access to the observable_types table by passing that table name to the generic
 * AbstractTypeDAO and exposing its listTypes result as listObservableTypes.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.IObservableTypeDAO;
import ch.torrivo.cisd.lims.server.dto.ObservableTypeDTO;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;

/**
 * The {@link IObservableTypeDAO} implementation.
 */
final class ObservableTypeDAO extends AbstractTypeDAO<ObservableTypeDTO> implements
        IObservableTypeDAO
{
    ObservableTypeDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super("observable_types", dataSource, dtoValidatorStore, sequencerHandler);
    }

    /**
     * Each call returns a new, empty ObservableTypeDTO, the type that AbstractTypeDAO is
     * parameterized with here.
     */
    @Override
    ObservableTypeDTO createTypeDTO()
    {
        return new ObservableTypeDTO();
    }

    //
    // IObservableTypeDAO
    //

    public List<ObservableTypeDTO> listObservableTypes() throws DataAccessException
    {
        return listTypes();
    }
}
