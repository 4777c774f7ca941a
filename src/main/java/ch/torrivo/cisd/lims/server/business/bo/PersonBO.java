/*
 * Holds the person of the session user, either loaded by the session's user name or defined fresh
 * from the session principal. The dataChanged flag links these to save(): define() sets it, load()
 * clears it. save() therefore inserts only a defined person, and only once.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.authentication.Principal;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.PersonDTO;

import org.springframework.dao.DataAccessException;

/**
 * Business object of the person logged in to the session.
 */
final class PersonBO extends AbstractBusinessObject implements IPersonBO
{
    /**
     * Null until load() or define() runs, so getPerson() returns null before either.
     */
    private PersonDTO person;

    /**
     * Only when true does save() insert the person.
     */
    private boolean dataChanged;

    PersonBO(final IDAOFactory daoFactory, final Session session)
    {
        super(daoFactory, session);
    }

    //
    // IPersonBO
    //

    public final void load()
    {
        // The session's user name serves as the user ID of the lookup.
        final String userId = session.getUserName();
        person = getPersonDAO().tryFindPersonByUserId(userId);
        if (person == null)
        {
            throw UserFailureException.fromTemplate(
                    "No person with user id '%s' could be found in the database.", userId);
        }
        // A loaded person already exists, so a save() after this inserts nothing.
        dataChanged = false;
    }

    /**
     * Defines the person from the session's principal, e.g. to register a user at first login.
     */
    public final void define()
    {
        final Principal principal = session.getPrincipal();
        person = new PersonDTO();
        person.setUserId(principal.getUserId());
        person.setFirstName(principal.getFirstName());
        person.setLastName(principal.getLastName());
        person.setEmail(principal.getEmail());
        dataChanged = true;
    }

    public final PersonDTO getPerson()
    {
        return person;
    }

    public final Long getLoggedInUserId()
    {
        // Comes from the inherited findRegistratorID, independent of the person field, so it works
        // without load() or define().
        return findRegistratorID();
    }

    //
    // IBusinessObject
    //

    public final void save() throws UserFailureException
    {
        if (dataChanged)
        {
            try
            {
                getPersonDAO().createPerson(person);
            } catch (DataAccessException ex)
            {
                throwException(ex, String.format("Person '%s'", person.getUserId()));
            }
            // Cleared after the insert, so calling save() again does nothing.
            dataChanged = false;
        }
    }
}
