/*
 * Gives every business object its session and the DAO factory, both required non-null at
 * construction. Subclasses reach each DAO through the protected getters, which ask the factory on
 * every call and keep nothing themselves. findRegistratorID maps the session's user name to a
 * person ID. throwException turns a data integrity violation from a store call into a user-facing
 * "already exists" error and passes every other data access failure on unchanged.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityPropertyTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentAttachmentDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IExternalDataDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IInvalidationDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IMaterialBatchDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IMaterialDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IPersonDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IProcedureDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IProcessingInstructionDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IProjectDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IPropertyTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleComponentDAO;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleDAO;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IVocabularyDAO;
import ch.torrivo.cisd.lims.server.dto.PersonDTO;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * Base class of the business objects: holds the session and gives access to the DAOs.
 */
abstract class AbstractBusinessObject
{
    /**
     * Private, so subclasses reach DAOs only through the getters below, each of which goes back to
     * this factory.
     */
    private final IDAOFactory daoFactory;

    /**
     * Exposed to subclasses; findRegistratorID reads the user name from it.
     */
    protected final Session session;

    AbstractBusinessObject(final IDAOFactory daoFactory, final Session session)
    {
        // These are assertions only: with assertions disabled a null argument is stored and fails
        // later, on first use.
        assert daoFactory != null : "Unspecified DAO factory.";
        assert session != null : "Unspecified session.";
        this.daoFactory = daoFactory;
        this.session = session;
    }

    /**
     * Returns the ID of the person logged in to the session.
     * 
     * @throws UserFailureException if the session user is not registered as a person.
     */
    protected final Long findRegistratorID() throws UserFailureException
    {
        final String userId = session.getUserName();
        // The lookup key is the session's login name, matched against the user id of the
        // registered persons.
        final PersonDTO person = getPersonDAO().tryFindPersonByUserId(userId);
        if (person == null)
        {
            // A missing person is reported as a user failure instead of returning null, so callers
            // can use the returned ID without checking it.
            throw UserFailureException.fromTemplate(
                    "No person with user id '%s' could be found in the database.", userId);
        }
        return person.getId();
    }

    /**
     * Always throws: a {@link DataIntegrityViolationException} becomes a
     * {@link UserFailureException} saying that <var>subject</var> already exists, any other
     * exception is rethrown.
     */
    protected final void throwException(final DataAccessException exception, final String subject)
            throws UserFailureException
    {
        // Integrity violations, such as inserting a code that already exists, are reported as the
        // subject existing. For example, the subject "Sample 'S1'" gives "Sample 'S1' already
        // exists in the database.", and the original exception is kept as the cause.
        if (exception instanceof DataIntegrityViolationException)
        {
            throw new UserFailureException(subject + " already exists in the database.",
                    exception);
        }
        // Every path throws, so a caller's catch block that ends with this call never falls
        // through to the code after its try block.
        throw exception;
    }

    /**
     * Like every getter here, this asks the factory anew on each call instead of caching the DAO.
     */
    protected final IExperimentDAO getExperimentDAO()
    {
        return daoFactory.getExperimentDAO();
    }

    protected final IExperimentTypeDAO getExperimentTypeDAO()
    {
        return daoFactory.getExperimentTypeDAO();
    }

    protected final IExperimentAttachmentDAO getExperimentAttachmentDAO()
    {
        return daoFactory.getExperimentAttachmentDAO();
    }

    protected final IProjectDAO getProjectDAO()
    {
        return daoFactory.getProjectDAO();
    }

    protected final IPersonDAO getPersonDAO()
    {
        return daoFactory.getPersonDAO();
    }

    protected final IMaterialDAO getMaterialDAO()
    {
        return daoFactory.getMaterialDAO();
    }

    protected final IMaterialBatchDAO getMaterialBatchDAO()
    {
        return daoFactory.getMaterialBatchDAO();
    }

    protected final ISampleDAO getSampleDAO()
    {
        return daoFactory.getSampleDAO();
    }

    protected final ISampleTypeDAO getSampleTypeDAO()
    {
        return daoFactory.getSampleTypeDAO();
    }

    protected final ISampleComponentDAO getSampleComponentDAO()
    {
        return daoFactory.getSampleComponentDAO();
    }

    protected final IProcedureDAO getProcedureDAO()
    {
        return daoFactory.getProcedureDAO();
    }

    protected final IProcessingInstructionDAO getProcessingInstructionDAO()
    {
        return daoFactory.getProcessingInstructionDAO();
    }

    protected final IExternalDataDAO getExternalDataDAO()
    {
        return daoFactory.getExternalDataDAO();
    }

    protected final IInvalidationDAO getInvalidationDAO()
    {
        return daoFactory.getInvalidationDAO();
    }

    protected final IPropertyTypeDAO getPropertyTypeDAO()
    {
        return daoFactory.getPropertyTypeDAO();
    }

    protected final IVocabularyDAO getVocabularyDAO()
    {
        return daoFactory.getVocabularyDAO();
    }

    /**
     * Entity type and entity property type DAOs depend on the entity kind; for example,
     * BasicSampleBO passes EntityKind.SAMPLE to store sample properties.
     */
    protected final IEntityTypeDAO getEntityTypeDAO(final EntityKind entityKind)
    {
        return daoFactory.getEntityTypeDAO(entityKind);
    }

    protected final IEntityPropertyTypeDAO getEntityPropertyTypeDAO(final EntityKind entityKind)
    {
        return daoFactory.getEntityPropertyTypeDAO(entityKind);
    }
}
