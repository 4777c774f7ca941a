/*
 * Looks up, lists and inserts rows of the persons table. All reads share one SELECT whose id
 * column is aliased to pid. PERSON_MAPPER delegates to the package-visible
 * fillPersonFromResultSet, so queries that join persons under the same aliases can reuse it. A new
 * person gets its id from person_id_seq, and that id is written back to the DTO once the insert
 * has run.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.IPersonDAO;
import ch.torrivo.cisd.lims.server.dto.PersonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IPersonDAO} implementation.
 */
final class PersonDAO extends AbstractDAO implements IPersonDAO
{
    /**
     * Aliasing id as pid keeps the person id apart from the id column of any table that is joined
     * with persons.
     */
    private static final String SELECT =
            "select id as pid, user_id, first_name, last_name, email from persons";

    private static final ParameterizedRowMapper<PersonDTO> PERSON_MAPPER =
            new ParameterizedRowMapper<PersonDTO>()
                {
                    public PersonDTO mapRow(final ResultSet rs, final int rowNum)
                            throws SQLException
                    {
                        return fillPersonFromResultSet(rs);
                    }
                };

    PersonDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    /**
     * Reads the person of the current row from the columns <code>pid</code>,
     * <code>user_id</code>, <code>first_name</code>, <code>last_name</code> and
     * <code>email</code>.
     */
    static PersonDTO fillPersonFromResultSet(final ResultSet rs) throws SQLException
    {
        final PersonDTO person = new PersonDTO();
        person.setId(rs.getLong("pid"));
        // Only the user id goes through CodeConverter; the names and the email are read unchanged.
        person.setUserId(CodeConverter.tryToBusinessLayer(rs.getString("user_id")));
        person.setFirstName(rs.getString("first_name"));
        person.setLastName(rs.getString("last_name"));
        person.setEmail(rs.getString("email"));
        return person;
    }

    //
    // IPersonDAO
    //

    public PersonDTO tryFindPersonByUserId(final String userId) throws DataAccessException
    {
        // Several rows with the same user id are not rejected: the first returned row is used, and
        // no match yields null.
        final List<PersonDTO> persons =
                getSimpleJdbcTemplate().query(SELECT + " where user_id = ?", PERSON_MAPPER,
                        userId);
        return persons.isEmpty() ? null : persons.get(0);
    }

    public List<PersonDTO> listPersons() throws DataAccessException
    {
        return getSimpleJdbcTemplate().query(SELECT, PERSON_MAPPER);
    }

    public void createPerson(final PersonDTO person) throws DataAccessException
    {
        // The sequence value is taken before the insert so that the same id can be stored and then
        // set on the DTO.
        final long id = getNextValueOf("person_id_seq");
        getSimpleJdbcTemplate().update(
                "insert into persons (id, first_name, last_name, user_id, email) "
                        + "values (?, ?, ?, ?, ?)", id, person.getFirstName(),
                person.getLastName(), person.getUserId(), person.getEmail());
        person.setId(id);
    }
}
