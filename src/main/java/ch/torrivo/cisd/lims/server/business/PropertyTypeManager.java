/*
 * Registers property types through an IPropertyTypeTable and manages controlled vocabularies
 * through the vocabulary DAO. Registering property types loads the table, adds each new type and
 * saves only when no duplicate was found. The vocabulary listings attach registrators with
 * RegistratorFiller before copying the DTOs into beans. registerVocabulary creates a vocabulary,
 * or reuses an existing one when adding terms is allowed, then inserts its terms one by one. Every
 * public method runs inside a Spring transaction.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.Vocabulary;
import ch.torrivo.cisd.lims.base.VocabularyTerm;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.business.bo.IPropertyTypeTable;
import ch.torrivo.cisd.lims.server.business.bo.RegistratorFiller;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IVocabularyDAO;
import ch.torrivo.cisd.lims.server.dto.VocabularyDTO;
import ch.torrivo.cisd.lims.server.dto.VocabularyTermDTO;

import java.util.List;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.transaction.annotation.Transactional;

/**
 * A <code>IPropertyTypeManager</code> implementation based on DAOs.
 */
final class PropertyTypeManager extends AbstractManager implements IPropertyTypeManager
{
    PropertyTypeManager(final IDAOFactory daoFactory,
            final StrategyFactoryProvider strategyProvider, final IBusinessObjectFactory boFactory)
    {
        super(daoFactory, strategyProvider, boFactory);
    }

    //
    // IPropertyTypeManager
    //

    @Transactional
    public final void registerPropertyTypes(Session session, PropertyType[] propertyTypes)
            throws UserFailureException
    {
        ParameterChecker.checkIfNotNull(propertyTypes, "property types");
        final IPropertyTypeTable propertyTypeTable = boFactory.createPropertyTypeTable(session);
        // The table is loaded before the new types are added, and duplicates are read only after
        // all adds, so one exception lists every duplicate at once.
        propertyTypeTable.load();
        for (PropertyType propertyType : propertyTypes)
        {
            ParameterChecker.checkIfNotNull(propertyType, "property type");
            propertyTypeTable.add(propertyType);
        }
        final List<String> duplicates = propertyTypeTable.getDuplicatePropertyTypes();
        if (duplicates.isEmpty() == false)
        {
            throw UserFailureException.fromTemplate(
                    "The following property types already exist in the database: %s",
                    duplicates);
        }
        propertyTypeTable.save();
    }

    @Transactional
    public final Vocabulary[] listVocabularies(Session session) throws UserFailureException
    {
        final List<VocabularyDTO> vocabularies =
                daoFactory.getVocabularyDAO().listVocabularies();
        // Registrators are filled on the DTOs from the person DAO before the beans are created, so
        // the copies carry them.
        RegistratorFiller.fillRegistratorsFor(vocabularies, daoFactory.getPersonDAO());
        return BeanUtils.createBeanList(Vocabulary.class, vocabularies).toArray(
                new Vocabulary[vocabularies.size()]);
    }

    @Transactional
    public final VocabularyTerm[] listVocabularyTerms(Session session, String vocabularyCode)
            throws UserFailureException
    {
        ParameterChecker.checkIfNotNull(vocabularyCode, "vocabulary code");
        final List<VocabularyTermDTO> terms =
                daoFactory.getVocabularyDAO().listVocabularyTerms(vocabularyCode);
        RegistratorFiller.fillRegistratorsFor(terms, daoFactory.getPersonDAO());
        return BeanUtils.createBeanList(VocabularyTerm.class, terms).toArray(
                new VocabularyTerm[terms.size()]);
    }

    @Transactional
    public final void registerVocabulary(Session session, String code, String descriptionOrNull,
            String[] terms, boolean addTerms) throws UserFailureException
    {
        ParameterChecker.checkIfNotNull(code, "vocabulary code");
        ParameterChecker.checkIfNotNull(terms, "vocabulary terms");
        // The registrator ID is fetched once and used for the vocabulary and for every term.
        final Long registratorID = getLoggedInUserId(session);
        final IVocabularyDAO vocabularyDAO = daoFactory.getVocabularyDAO();
        // A null ID means no vocabulary with this code exists; for a new one, the ID is read back
        // after createVocabulary. If it exists and addTerms is true, for example with terms a and
        // b, both terms go into the existing vocabulary and descriptionOrNull is not used.
        Long vocabularyID = vocabularyDAO.tryFindVocabularyIdByCode(code);
        if (vocabularyID == null)
        {
            final VocabularyDTO vocabulary = new VocabularyDTO(registratorID);
            vocabulary.setCode(code);
            vocabulary.setDescription(descriptionOrNull);
            vocabularyDAO.createVocabulary(vocabulary);
            vocabularyID = vocabulary.getId();
        } else if (addTerms == false)
        {
            throw UserFailureException.fromTemplate(
                    "Vocabulary with code '%s' already exists in the database.", code);
        }
        for (String term : terms)
        {
            // A null term throws before its insert; terms inserted earlier in the loop were
            // already handed to the DAO.
            ParameterChecker.checkIfNotNull(term, "vocabulary term");
            final VocabularyTermDTO termDTO = new VocabularyTermDTO(registratorID);
            termDTO.setCode(term);
            try
            {
                // A DataIntegrityViolationException from the insert is turned into a user message
                // naming the term and the vocabulary, with the original exception kept as the
                // cause.
                vocabularyDAO.createVocabularyTerm(vocabularyID, termDTO);
            } catch (DataIntegrityViolationException ex)
            {
                throw UserFailureException.fromTemplate(ex,
                        "Term '%s' of vocabulary '%s' already exists in the database.", term,
                        code);
            }
        }
    }
}
