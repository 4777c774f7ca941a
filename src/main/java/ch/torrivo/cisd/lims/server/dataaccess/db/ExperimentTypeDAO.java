/*
 * Finds and lists experiment types in the experiment_types table through AbstractTypeDAO, and adds
 * a direct id lookup by code.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentTypeDAO;
import ch.torrivo.cisd.lims.server.dto.ExperimentTypeDTO;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;

/**
 * The {@link IExperimentTypeDAO} implementation.
 */
final class ExperimentTypeDAO extends AbstractTypeDAO<ExperimentTypeDTO> implements
        IExperimentTypeDAO
{
    ExperimentTypeDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super("experiment_types", dataSource, dtoValidatorStore, sequencerHandler);
    }

    @Override
    ExperimentTypeDTO createTypeDTO()
    {
        return new ExperimentTypeDTO();
    }

    //
    // IExperimentTypeDAO
    //

    public ExperimentTypeDTO tryFindExperimentTypeByCode(final String code)
            throws DataAccessException
    {
        return tryFindTypeByCode(code);
    }

    public long getExperimentTypeIdByCode(final String code) throws DataAccessException
    {
        // Unlike tryFindExperimentTypeByCode, this never returns null: Spring's queryForLong
        // throws a DataAccessException when no row, or more than one, matches. The code is
        // converted to its database form before the comparison.
        return getSimpleJdbcTemplate().queryForLong(
                "select id from experiment_types where code = ?",
                CodeConverter.tryToDatabase(code));
    }

    public List<ExperimentTypeDTO> listExperimentTypes() throws DataAccessException
    {
        return listTypes();
    }
}
