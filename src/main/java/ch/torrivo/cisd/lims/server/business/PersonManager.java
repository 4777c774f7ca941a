/*
 * Lists every person known to the person DAO and, for the session's user, returns the stored
 * person or first creates one through an IPersonBO; both methods copy the DTOs into Person beans.
 * Each method runs inside a Spring transaction.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.business.bo.IPersonBO;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.PersonDTO;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * A <code>IPersonManager</code> implementation based on DAOs.
 */
final class PersonManager extends AbstractManager implements IPersonManager
{
    PersonManager(final IDAOFactory daoFactory, final StrategyFactoryProvider strategyProvider,
            final IBusinessObjectFactory boFactory)
    {
        super(daoFactory, strategyProvider, boFactory);
    }

    //
    // IPersonManager
    //

    @Transactional
    public final Person[] listPersons(Session session) throws UserFailureException
    {
        final List<PersonDTO> persons = daoFactory.getPersonDAO().listPersons();
        return BeanUtils.createBeanList(Person.class, persons).toArray(new Person[persons.size()]);
    }

    @Transactional
    public final Person getOrRegisterPerson(Session session) throws UserFailureException
    {
        // The session's user name is the key for the lookup; a null result means the user has no
        // stored person yet.
        PersonDTO person = daoFactory.getPersonDAO().tryFindPersonByUserId(session.getUserName());
        // A user known to the authentication service but not to the database yet is registered
        // from the session's principal.
        if (person == null)
        {
            final IPersonBO personBO = boFactory.createPersonBO(session);
            // define fills the business object before save writes it, and the person is read back
            // only afterwards, so the returned bean comes from the saved object.
            personBO.define();
            personBO.save();
            person = personBO.getPerson();
        }
        return BeanUtils.createBean(Person.class, person, null);
    }
}
