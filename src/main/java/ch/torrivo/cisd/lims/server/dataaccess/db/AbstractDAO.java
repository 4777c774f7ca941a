package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

/**
 * Abstract super class of all data access objects based on JDBC.
 */
public abstract class AbstractDAO extends SimpleJdbcDaoSupport
{
    private static final ParameterizedRowMapper<Long> ID_MAPPER =
            new ParameterizedRowMapper<Long>()
                {
                    public Long mapRow(final ResultSet rs, final int rowNum) throws SQLException
                    {
                        return rs.getLong("id");
                    }
                };

    private final DtoValidatorStore dtoValidatorStore;

    private final ISequencerHandler sequencerHandler;

    protected AbstractDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        assert dataSource != null : "Unspecified data source.";
        assert dtoValidatorStore != null : "Unspecified DTO validator store.";
        assert sequencerHandler != null : "Unspecified sequencer handler.";
        setDataSource(dataSource);
        this.dtoValidatorStore = dtoValidatorStore;
        this.sequencerHandler = sequencerHandler;
    }

    /**
     * Validates the given DTO with the validator the store holds for its class.
     * 
     * @throws ch.torrivo.cisd.common.exceptions.UserFailureException if the DTO is not valid.
     */
    protected void validateDTO(final Object dto)
    {
        dtoValidatorStore.validate(dto);
    }

    /**
     * Returns the next value of the sequence <var>sequenceName</var>.
     */
    protected long getNextValueOf(final String sequenceName)
    {
        return getSimpleJdbcTemplate().queryForLong(
                sequencerHandler.getNextValueScript(sequenceName));
    }

    /**
     * Returns the value of the bigint column <var>columnName</var> of the current row, or
     * <code>null</code> if it is SQL NULL.
     */
    protected static Long tryGetLong(final ResultSet rs, final String columnName)
            throws SQLException
    {
        final long value = rs.getLong(columnName);
        return rs.wasNull() ? null : value;
    }

    /**
     * Returns the column <code>id</code> of the first row <var>sql</var> selects, or
     * <code>null</code> if it selects none.
     */
    protected final Long tryGetId(final String sql, final Object... args)
    {
        final List<Long> ids = getSimpleJdbcTemplate().query(sql, ID_MAPPER, args);
        return ids.isEmpty() ? null : ids.get(0);
    }

    /**
     * Fills <var>type</var> from the columns <var>prefix</var><code>id</code>,
     * <var>prefix</var><code>code</code> and <var>prefix</var><code>description</code> of the
     * current row.
     */
    protected static <T extends EntityTypeDTO> T fillEntityType(final T type, final ResultSet rs,
            final String prefix) throws SQLException
    {
        type.setId(rs.getLong(prefix + "id"));
        type.setCode(CodeConverter.tryToBusinessLayer(rs.getString(prefix + "code")));
        type.setDescription(rs.getString(prefix + "description"));
        return type;
    }
}
