package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentTypeDAO;
import ch.torrivo.cisd.lims.server.dto.ExperimentTypeDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IExperimentTypeDAO} implementation.
 */
final class ExperimentTypeDAO extends AbstractDAO implements IExperimentTypeDAO
{
    private static final String SELECT = "select id, code, description from experiment_types";

    private static final ParameterizedRowMapper<ExperimentTypeDTO> EXPERIMENT_TYPE_MAPPER =
            new ParameterizedRowMapper<ExperimentTypeDTO>()
                {
                    public ExperimentTypeDTO mapRow(final ResultSet rs, final int rowNum)
                            throws SQLException
                    {
                        final ExperimentTypeDTO type = new ExperimentTypeDTO();
                        type.setId(rs.getLong("id"));
                        type.setCode(CodeConverter.tryToBusinessLayer(rs.getString("code")));
                        type.setDescription(rs.getString("description"));
                        return type;
                    }
                };

    ExperimentTypeDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    //
    // IExperimentTypeDAO
    //

    public ExperimentTypeDTO tryFindExperimentTypeByCode(final String code)
            throws DataAccessException
    {
        final List<ExperimentTypeDTO> types =
                getSimpleJdbcTemplate().query(SELECT + " where code = ?", EXPERIMENT_TYPE_MAPPER,
                        CodeConverter.tryToDatabase(code));
        return types.isEmpty() ? null : types.get(0);
    }

    public long getExperimentTypeIdByCode(final String code) throws DataAccessException
    {
        return getSimpleJdbcTemplate().queryForLong(
                "select id from experiment_types where code = ?",
                CodeConverter.tryToDatabase(code));
    }

    public List<ExperimentTypeDTO> listExperimentTypes() throws DataAccessException
    {
        return getSimpleJdbcTemplate().query(SELECT, EXPERIMENT_TYPE_MAPPER);
    }
}
