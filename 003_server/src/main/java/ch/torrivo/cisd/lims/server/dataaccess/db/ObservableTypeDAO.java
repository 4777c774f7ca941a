package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.IObservableTypeDAO;
import ch.torrivo.cisd.lims.server.dto.ObservableTypeDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IObservableTypeDAO} implementation.
 */
final class ObservableTypeDAO extends AbstractDAO implements IObservableTypeDAO
{
    ObservableTypeDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    //
    // IObservableTypeDAO
    //

    public List<ObservableTypeDTO> listObservableTypes() throws DataAccessException
    {
        return getSimpleJdbcTemplate().query(
                "select id, code, description from observable_types",
                new ParameterizedRowMapper<ObservableTypeDTO>()
                    {
                        public ObservableTypeDTO mapRow(final ResultSet rs, final int rowNum)
                                throws SQLException
                        {
                            final ObservableTypeDTO type = new ObservableTypeDTO();
                            type.setId(rs.getLong("id"));
                            type.setCode(CodeConverter.tryToBusinessLayer(rs.getString("code")));
                            type.setDescription(rs.getString("description"));
                            return type;
                        }
                    });
    }

    public void createType(final ObservableTypeDTO observableType) throws DataAccessException
    {
        final long id = getNextValueOf("observable_type_id_seq");
        getSimpleJdbcTemplate().update(
                "insert into observable_types (id, code, description) values (?, ?, ?)", id,
                CodeConverter.tryToDatabase(observableType.getCode()),
                observableType.getDescription());
        observableType.setId(id);
    }
}
