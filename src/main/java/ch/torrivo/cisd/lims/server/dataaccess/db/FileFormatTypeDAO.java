/*
 * Lists the registered file format types from the file_format_types table through AbstractTypeDAO,
 * using plain EntityTypeDTO objects.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.IFileFormatTypeDAO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;

/**
 * The {@link IFileFormatTypeDAO} implementation.
 */
final class FileFormatTypeDAO extends AbstractTypeDAO<EntityTypeDTO> implements
        IFileFormatTypeDAO
{
    FileFormatTypeDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        // ExternalDataDAO looks up file format codes in this same table when it creates data sets.
        super("file_format_types", dataSource, dtoValidatorStore, sequencerHandler);
    }

    @Override
    EntityTypeDTO createTypeDTO()
    {
        return new EntityTypeDTO();
    }

    //
    // IFileFormatTypeDAO
    //

    public List<EntityTypeDTO> listFileFormatTypes() throws DataAccessException
    {
        return listTypes();
    }
}
