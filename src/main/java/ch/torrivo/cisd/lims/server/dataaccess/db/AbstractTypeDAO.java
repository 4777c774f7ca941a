/*
 * Reads and inserts rows of one type table given by name, mapping each row to a DTO that the
 * subclass creates. Codes are converted to their database form before they are compared or stored.
 * An insert validates the DTO, takes an id from the table's sequence and only then writes the row.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * Lists and creates the rows of a type table with the columns <code>id</code>,
 * <code>code</code> and <code>description</code>.
 */
abstract class AbstractTypeDAO<T extends EntityTypeDTO> extends AbstractDAO
{
    private final String tableName;

    /**
     * Reads the unprefixed id, code and description columns into a fresh DTO for each row.
     */
    private final ParameterizedRowMapper<T> typeMapper = new ParameterizedRowMapper<T>()
        {
            public T mapRow(final ResultSet rs, final int rowNum) throws SQLException
            {
                return fillEntityType(createTypeDTO(), rs, "");
            }
        };

    AbstractTypeDAO(final String tableName, final DataSource dataSource,
            final DtoValidatorStore dtoValidatorStore, final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
        this.tableName = tableName;
    }

    /** Returns a new, empty type of this table. */
    abstract T createTypeDTO();

    final List<T> listTypes() throws DataAccessException
    {
        return getSimpleJdbcTemplate().query("select id, code, description from " + tableName,
                typeMapper);
    }

    /** Returns the type with the given code, or <code>null</code>. */
    final T tryFindTypeByCode(final String code) throws DataAccessException
    {
        // The code is upper-cased first, so "abc" finds the row stored as "ABC".
        final List<T> types =
                getSimpleJdbcTemplate().query(
                        "select id, code, description from " + tableName + " where code = ?",
                        typeMapper, CodeConverter.tryToDatabase(code));
        // Several rows with the same code give the first one returned; none gives null.
        return types.isEmpty() ? null : types.get(0);
    }

    /** Inserts the type and sets its id. */
    public final void createType(final T type) throws DataAccessException
    {
        // Validation comes before the sequence call, so a rejected type consumes no id.
        validateDTO(type);
        final long id = getNextValueOf(new SequenceNameMapper().getSequencerForTable(tableName));
        getSimpleJdbcTemplate().update(
                "insert into " + tableName + " (id, code, description) values (?, ?, ?)", id,
                CodeConverter.tryToDatabase(type.getCode()), type.getDescription());
        // The id is set only after the insert returns, so a failed insert leaves the DTO's id
        // unchanged.
        type.setId(id);
    }
}
