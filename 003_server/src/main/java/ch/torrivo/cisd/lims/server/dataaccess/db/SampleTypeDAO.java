package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleTypeDAO;
import ch.torrivo.cisd.lims.server.dto.SampleTypeDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link ISampleTypeDAO} implementation.
 */
final class SampleTypeDAO extends AbstractDAO implements ISampleTypeDAO
{
    SampleTypeDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    //
    // ISampleTypeDAO
    //

    public List<SampleTypeDTO> listSampleTypes() throws DataAccessException
    {
        return getSimpleJdbcTemplate().query("select id, code, description from sample_types",
                new ParameterizedRowMapper<SampleTypeDTO>()
                    {
                        public SampleTypeDTO mapRow(final ResultSet rs, final int rowNum)
                                throws SQLException
                        {
                            final SampleTypeDTO type = new SampleTypeDTO();
                            type.setId(rs.getLong("id"));
                            type.setCode(CodeConverter.tryToBusinessLayer(rs.getString("code")));
                            type.setDescription(rs.getString("description"));
                            return type;
                        }
                    });
    }
}
