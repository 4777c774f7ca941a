/*
 * Lists, finds and creates controlled vocabularies and their terms with plain JDBC statements,
 * mapping query rows through anonymous row mappers. Codes pass through CodeConverter both when
 * they are used as query parameters and when they are read back. Each insert takes its id from its
 * own sequence and stores it into the given DTO. Terms are tied to a vocabulary through covo_id,
 * which listVocabularyTerms joins on to select terms by vocabulary code.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.IVocabularyDAO;
import ch.torrivo.cisd.lims.server.dto.VocabularyDTO;
import ch.torrivo.cisd.lims.server.dto.VocabularyTermDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IVocabularyDAO} implementation.
 */
final class VocabularyDAO extends AbstractDAO implements IVocabularyDAO
{
    VocabularyDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    //
    // IVocabularyDAO
    //

    public List<VocabularyTermDTO> listVocabularyTerms(final String vocabularyCode)
            throws DataAccessException
    {
        // An unknown vocabulary code yields an empty list, not an exception. The query has no
        // order by, so terms come in whatever order the database returns them.
        return getSimpleJdbcTemplate().query(
                "select t.id, t.code, t.registration_timestamp, t.pers_id_registerer "
                        + "from controlled_vocabulary_terms t "
                        + "join controlled_vocabularies v on t.covo_id = v.id where v.code = ?",
                new ParameterizedRowMapper<VocabularyTermDTO>()
                    {
                        public VocabularyTermDTO mapRow(final ResultSet rs, final int rowNum)
                                throws SQLException
                        {
                            // Only the registrator id is passed to the constructor; this query
                            // does not load the person itself.
                            final VocabularyTermDTO term =
                                    new VocabularyTermDTO(tryGetLong(rs, "pers_id_registerer"));
                            term.setId(rs.getLong("id"));
                            term.setCode(CodeConverter.tryToBusinessLayer(rs.getString("code")));
                            term.setRegistrationDate(new Date(rs.getTimestamp(
                                    "registration_timestamp").getTime()));
                            return term;
                        }
                    }, CodeConverter.tryToDatabase(vocabularyCode));
    }

    public List<VocabularyDTO> listVocabularies() throws DataAccessException
    {
        // Lists every vocabulary without its terms; listVocabularyTerms fetches the terms
        // separately by vocabulary code.
        return getSimpleJdbcTemplate().query(
                "select id, code, description, registration_timestamp, pers_id_registerer "
                        + "from controlled_vocabularies",
                new ParameterizedRowMapper<VocabularyDTO>()
                    {
                        public VocabularyDTO mapRow(final ResultSet rs, final int rowNum)
                                throws SQLException
                        {
                            final VocabularyDTO vocabulary =
                                    new VocabularyDTO(tryGetLong(rs, "pers_id_registerer"));
                            vocabulary.setId(rs.getLong("id"));
                            vocabulary.setCode(CodeConverter.tryToBusinessLayer(rs
                                    .getString("code")));
                            vocabulary.setDescription(rs.getString("description"));
                            vocabulary.setRegistrationDate(new Date(rs.getTimestamp(
                                    "registration_timestamp").getTime()));
                            return vocabulary;
                        }
                    });
    }

    public Long tryFindVocabularyIdByCode(final String vocabularyCode)
            throws DataAccessException
    {
        // The code is compared in its database form, the same form createVocabulary stores.
        return tryGetId("select id from controlled_vocabularies where code = ?",
                CodeConverter.tryToDatabase(vocabularyCode));
    }

    public void createVocabulary(final VocabularyDTO vocabulary) throws DataAccessException
    {
        // The id is drawn from the sequence first, so it can be written back into the DTO after
        // the insert.
        final long id = getNextValueOf("controlled_vocabulary_id_seq");
        getSimpleJdbcTemplate().update(
                "insert into controlled_vocabularies (id, code, description, pers_id_registerer) "
                        + "values (?, ?, ?, ?)", id,
                CodeConverter.tryToDatabase(vocabulary.getCode()), vocabulary.getDescription(),
                vocabulary.getRegistratorID());
        // The caller's DTO now carries the new id; its other fields are left as given.
        vocabulary.setId(id);
    }

    public void createVocabularyTerm(final long vocabularyID, final VocabularyTermDTO term)
            throws DataAccessException
    {
        // Terms use their own sequence. vocabularyID is stored as covo_id, the link that
        // listVocabularyTerms joins on.
        final long id = getNextValueOf("controlled_vocabulary_term_id_seq");
        getSimpleJdbcTemplate().update(
                "insert into controlled_vocabulary_terms (id, code, covo_id, pers_id_registerer) "
                        + "values (?, ?, ?, ?)", id, CodeConverter.tryToDatabase(term.getCode()),
                vocabularyID, term.getRegistratorID());
        term.setId(id);
    }
}
