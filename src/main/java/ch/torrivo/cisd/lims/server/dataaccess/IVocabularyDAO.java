package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.VocabularyDTO;
import ch.torrivo.cisd.lims.server.dto.VocabularyTermDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to controlled vocabularies.
 */
public interface IVocabularyDAO
{
    /**
     * Lists the terms of the vocabulary with the given code.
     */
    public List<VocabularyTermDTO> listVocabularyTerms(String vocabularyCode)
            throws DataAccessException;

    /**
     * Lists all vocabularies.
     */
    public List<VocabularyDTO> listVocabularies() throws DataAccessException;

    /**
     * Returns the id of the vocabulary with the given code, or <code>null</code>.
     */
    public Long tryFindVocabularyIdByCode(String vocabularyCode) throws DataAccessException;

    /**
     * Creates the vocabulary and sets its id.
     */
    public void createVocabulary(VocabularyDTO vocabulary) throws DataAccessException;

    /**
     * Creates the term in the vocabulary with <var>vocabularyID</var> and sets its id.
     */
    public void createVocabularyTerm(long vocabularyID, VocabularyTermDTO term)
            throws DataAccessException;
}
