package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.Vocabulary;
import ch.torrivo.cisd.lims.base.VocabularyTerm;
import ch.torrivo.cisd.lims.base.properties.PropertyType;

/**
 * Business use cases around property types and the controlled vocabularies they use.
 */
public interface IPropertyTypeManager
{
    /**
     * Registers <var>propertyTypes</var>; fails if one of them exists already.
     */
    public void registerPropertyTypes(Session session, PropertyType[] propertyTypes)
            throws UserFailureException;

    public Vocabulary[] listVocabularies(Session session) throws UserFailureException;

    public VocabularyTerm[] listVocabularyTerms(Session session, String vocabularyCode)
            throws UserFailureException;

    /**
     * Registers the vocabulary with <var>code</var> and its <var>terms</var>. If
     * <var>addTerms</var> is set and the vocabulary exists, only the terms are added to it.
     */
    public void registerVocabulary(Session session, String code, String descriptionOrNull,
            String[] terms, boolean addTerms) throws UserFailureException;
}
