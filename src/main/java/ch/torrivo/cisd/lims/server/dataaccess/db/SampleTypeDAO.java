/*
 * Serves sample types through the generic type DAO base. It points the base at the sample_types
 * table and supplies SampleTypeDTO instances through createTypeDTO, and listSampleTypes returns
 * the base's listTypes result.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleTypeDAO;
import ch.torrivo.cisd.lims.server.dto.SampleTypeDTO;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;

/**
 * The {@link ISampleTypeDAO} implementation.
 */
final class SampleTypeDAO extends AbstractTypeDAO<SampleTypeDTO> implements ISampleTypeDAO
{
    SampleTypeDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super("sample_types", dataSource, dtoValidatorStore, sequencerHandler);
    }

    @Override
    SampleTypeDTO createTypeDTO()
    {
        // Returns a new instance on each call, for the base to fill.
        return new SampleTypeDTO();
    }

    //
    // ISampleTypeDAO
    //

    public List<SampleTypeDTO> listSampleTypes() throws DataAccessException
    {
        return listTypes();
    }
}
