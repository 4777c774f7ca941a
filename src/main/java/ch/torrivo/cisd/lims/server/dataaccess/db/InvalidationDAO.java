/*
 * Creates invalidation records, each holding a reason and the person who registered it, and lists
 * them joined with their registerers.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.IInvalidationDAO;
import ch.torrivo.cisd.lims.server.dto.InvalidationDTO;
import ch.torrivo.cisd.lims.server.dto.PersonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IInvalidationDAO} implementation.
 */
final class InvalidationDAO extends AbstractDAO implements IInvalidationDAO
{
    InvalidationDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    //
    // IInvalidationDAO
    //

    public void createInvalidation(final InvalidationDTO invalidation) throws DataAccessException
    {
        // The id comes from invalidation_id_seq before the insert and is set on the DTO only
        // afterwards. This insert does not write the registration timestamp.
        final long id = getNextValueOf("invalidation_id_seq");
        getSimpleJdbcTemplate().update(
                "insert into invalidations (id, reason, pers_id_registerer) values (?, ?, ?)", id,
                invalidation.getReason(), invalidation.getRegistratorID());
        invalidation.setId(id);
    }

    public List<InvalidationDTO> listInvalidations() throws DataAccessException
    {
        // The inner join leaves out invalidations whose registerer id has no row in persons. The
        // person's id is aliased as pid because both tables have an id column, so the row's id
        // stays the invalidation's.
        return getSimpleJdbcTemplate().query(
                "select i.id, i.reason, i.registration_timestamp, p.id as pid, p.user_id, "
                        + "p.first_name, p.last_name, p.email from invalidations i "
                        + "join persons p on i.pers_id_registerer = p.id",
                new ParameterizedRowMapper<InvalidationDTO>()
                    {
                        public InvalidationDTO mapRow(final ResultSet rs, final int rowNum)
                                throws SQLException
                        {
                            final PersonDTO person = PersonDAO.fillPersonFromResultSet(rs);
                            // The registrator id given to the constructor is taken from the person
                            // just read, so the id and the attached person agree.
                            final InvalidationDTO invalidation = new InvalidationDTO(person.getId());
                            invalidation.setRegistrator(person);
                            invalidation.setId(rs.getLong("id"));
                            invalidation.setReason(rs.getString("reason"));
                            invalidation.setRegistrationDate(new Date(rs.getTimestamp(
                                    "registration_timestamp").getTime()));
                            return invalidation;
                        }
                    });
    }
}
