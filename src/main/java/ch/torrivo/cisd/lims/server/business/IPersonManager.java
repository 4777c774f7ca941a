package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.Person;

/**
 * Business use cases around persons.
 */
public interface IPersonManager
{
    /**
     * Lists all registered persons.
     */
    public Person[] listPersons(Session session) throws UserFailureException;

    /**
     * Returns the person of the session's principal, registering it first if it is not known yet.
     * Used at login.
     */
    public Person getOrRegisterPerson(Session session) throws UserFailureException;
}
