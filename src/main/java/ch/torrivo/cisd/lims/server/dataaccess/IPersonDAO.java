package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.PersonDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to persons.
 */
public interface IPersonDAO
{
    /**
     * Returns the person with the given user id, or <code>null</code>.
     */
    public PersonDTO tryFindPersonByUserId(String userId) throws DataAccessException;

    public List<PersonDTO> listPersons() throws DataAccessException;

    /** Inserts the person and sets its id. */
    public void createPerson(PersonDTO person) throws DataAccessException;
}
