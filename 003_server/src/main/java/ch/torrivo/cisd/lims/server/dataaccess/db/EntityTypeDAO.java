package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityTypeDAO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IEntityTypeDAO} implementation for the types of one entity kind.
 */
final class EntityTypeDAO extends AbstractEntityDAO implements IEntityTypeDAO
{
    private static final String SELECT = "select id, code, description from ${entity_type}";

    private static final ParameterizedRowMapper<EntityTypeDTO> ENTITY_TYPE_MAPPER =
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
                };

    EntityTypeDAO(final EntityKind entityKind, final DataSource dataSource,
            final DtoValidatorStore dtoValidatorStore, final ISequencerHandler sequencerHandler)
    {
        super(entityKind, dataSource, dtoValidatorStore, sequencerHandler);
    }

    //
    // IEntityTypeDAO
    //

    public EntityTypeDTO tryToFindEntityTypeByCode(final String code) throws DataAccessException
    {
        final List<EntityTypeDTO> types =
                getSimpleJdbcTemplate().query(createPropertiesSql(SELECT + " where code = ?"),
                        ENTITY_TYPE_MAPPER, CodeConverter.tryToDatabase(code));
        return types.isEmpty() ? null : types.get(0);
    }

    public List<EntityTypeDTO> listEntityTypes() throws DataAccessException
    {
        return getSimpleJdbcTemplate().query(createPropertiesSql(SELECT), ENTITY_TYPE_MAPPER);
    }

    public void createEntityType(final EntityTypeDTO entityType) throws DataAccessException
    {
        final long id =
                getNextValueOf(new SequenceNameMapper().getSequencerForTable(entityPropertyTableNames
                        .getEntityTypeTableName()));
        getSimpleJdbcTemplate().update(
                createPropertiesSql("insert into ${entity_type} (id, code, description) "
                        + "values (?, ?, ?)"), id, CodeConverter.tryToDatabase(entityType.getCode()),
                entityType.getDescription());
        entityType.setId(id);
    }
}
