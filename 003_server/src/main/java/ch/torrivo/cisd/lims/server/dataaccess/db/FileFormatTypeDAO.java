package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.IFileFormatTypeDAO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IFileFormatTypeDAO} implementation.
 */
final class FileFormatTypeDAO extends AbstractDAO implements IFileFormatTypeDAO
{
    FileFormatTypeDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    //
    // IFileFormatTypeDAO
    //

    public List<EntityTypeDTO> listFileFormatTypes() throws DataAccessException
    {
        return getSimpleJdbcTemplate().query(
                "select id, code, description from file_format_types",
                new ParameterizedRowMapper<EntityTypeDTO>()
                    {
                        public EntityTypeDTO mapRow(final ResultSet rs, final int rowNum)
                                throws SQLException
                        {
                            final EntityTypeDTO type = new EntityTypeDTO();
                            type.setId(rs.getLong("id"));
                            type.setCode(CodeConverter.tryToBusinessLayer(rs.getString("code")));
                            type.setDescription(rs.getString("description"));
                            return type;
                        }
                    });
    }

    public void createType(final EntityTypeDTO fileFormatType) throws DataAccessException
    {
        final long id = getNextValueOf("file_format_type_id_seq");
        getSimpleJdbcTemplate().update(
                "insert into file_format_types (id, code, description) values (?, ?, ?)", id,
                CodeConverter.tryToDatabase(fileFormatType.getCode()),
                fileFormatType.getDescription());
        fileFormatType.setId(id);
    }
}
