package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.jdbc.core.simple.SimpleJdbcDaoSupport;

/**
 * Abstract super class of all data access objects based on JDBC.
 */
public abstract class AbstractDAO extends SimpleJdbcDaoSupport
{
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
     * @throws org.springframework.dao.DataIntegrityViolationException if the DTO is not valid.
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
}
