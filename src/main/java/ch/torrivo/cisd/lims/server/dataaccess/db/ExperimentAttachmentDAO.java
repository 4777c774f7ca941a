/*
 * Stores and reads file attachments of experiments in a relational database through Spring JDBC
 * templates. An insert takes its id from a sequence, computes the next version for the experiment
 * and file name, and writes the content as a blob through the LobHandler. Reads either list
 * metadata joined with the registering person, or load one attachment with its bytes, picking the
 * latest version or a given one. Both single lookups return null on no match and throw on more
 * than one. The LobHandler given to the constructor is used both by the row mapper that reads
 * blobs and by the insert callback that writes them.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequenceNameMapper;
import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.common.logging.LogCategory;
import ch.torrivo.cisd.common.logging.LogFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentAttachmentDAO;
import ch.torrivo.cisd.lims.server.dto.ExperimentFileAttachmentDTO;
import ch.torrivo.cisd.lims.server.dto.FilePropertyDTO;
import ch.torrivo.cisd.lims.server.dto.PersonDTO;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;

/**
 * The {@link IExperimentAttachmentDAO} implementation.
 */
class ExperimentAttachmentDAO extends AbstractDAO implements IExperimentAttachmentDAO
{

    /**
     * Only used to ask the sequence name mapper for the sequence of new ids; the SQL strings spell
     * out the table name themselves.
     */
    private static final String EXAT_TABLE = "experiment_attachments";
    
    /**
     * Maps a full experiment_attachments row, blob included, into an attachment DTO; the
     * registrator gets only an id, because the queries using this mapper select p.* without
     * joining persons.
     */
    private static final class ExperimentAttachmentDTORowMapper implements
            ParameterizedRowMapper<ExperimentFileAttachmentDTO>
    {
        private final LobHandler lobHandler;

        public ExperimentAttachmentDTORowMapper(LobHandler lobHandler)
        {
            this.lobHandler = lobHandler;
        }

        public ExperimentFileAttachmentDTO mapRow(ResultSet rs, int rowNum) throws SQLException
        {
            final FilePropertyDTO fileProperty = new FilePropertyDTO();
            final PersonDTO person = new PersonDTO();
            // Read once and used both for the placeholder person and for the DTO constructor.
            final long registererId = rs.getLong("pers_id_registerer");
            person.setId(registererId);
            fileProperty.setRegistrator(person);
            fileProperty.setId(rs.getLong("id"));
            fileProperty.setFileName(rs.getString("file_name"));
            // Turns the SQL timestamp into a plain Date with the same milliseconds; getTime is
            // called directly on the column value, so the column is expected to hold a value.
            fileProperty.setRegistrationDate(new Date(rs.getTimestamp("registration_timestamp")
                    .getTime()));
            fileProperty.setVersion(rs.getInt("version"));

            final ExperimentFileAttachmentDTO experimentFile =
                    new ExperimentFileAttachmentDTO(registererId);
            experimentFile.setFileProperty(fileProperty);
            // Loads the whole blob into memory through the handler, which hides database-specific
            // blob access.
            experimentFile.setValue(lobHandler.getBlobAsBytes(rs, "value"));

            return experimentFile;
        }
    };

    private static final Logger operationLog =
            LogFactory.getLogger(LogCategory.OPERATION, ExperimentAttachmentDAO.class);

    /**
     * Maps rows of the list query: file metadata plus the registering person's details but no
     * blob; the person id must arrive aliased as pid so it does not clash with the attachment id.
     */
    private static final ParameterizedRowMapper<FilePropertyDTO> FILE_ATTACHMENT_MAPPER =
            new ParameterizedRowMapper<FilePropertyDTO>()
                {

                    public FilePropertyDTO mapRow(ResultSet rs, int rowNum) throws SQLException
                    {
                        final FilePropertyDTO fileProperty = new FilePropertyDTO();
                        final PersonDTO personDTO = new PersonDTO();
                        personDTO.setId(rs.getLong("pid"));
                        // The stored user id is passed through CodeConverter.tryToBusinessLayer
                        // instead of being used as read.
                        personDTO.setUserId(CodeConverter.tryToBusinessLayer(rs
                                .getString("user_id")));
                        personDTO.setEmail(rs.getString("email"));
                        personDTO.setFirstName(rs.getString("first_name"));
                        personDTO.setLastName(rs.getString("last_name"));
                        fileProperty.setRegistrator(personDTO);
                        fileProperty.setId(rs.getLong("id"));
                        fileProperty.setFileName(rs.getString("file_name"));
                        fileProperty.setRegistrationDate(new Date(rs.getTimestamp(
                                "registration_timestamp").getTime()));
                        fileProperty.setVersion(rs.getInt("version"));

                        return fileProperty;
                    }
                };

    private final ExperimentAttachmentDTORowMapper rowMapper;

    private final LobHandler lobHandler;

    private final ISequenceNameMapper sequenceNameMapper;

    public ExperimentAttachmentDAO(DataSource dataSource, LobHandler lobHandler,
            DtoValidatorStore dtoValidatorStore, ISequencerHandler sequencerHandler,
            ISequenceNameMapper sequenceNameMapper)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);

        this.lobHandler = lobHandler;
        this.sequenceNameMapper = sequenceNameMapper;

        // Built once with the same lobHandler and shared by both lookup methods.
        rowMapper = new ExperimentAttachmentDTORowMapper(lobHandler);
    }

    /**
     * Returns all attachments belonging to given experiment.
     */
    public List<FilePropertyDTO> listExperimentAttachments(long experimentID)
            throws DataAccessException
    {
        // The inner join with persons drops any attachment whose registerer row is absent; without
        // ORDER BY the row order is whatever the database returns.
        return getSimpleJdbcTemplate()
                .query(
                        "select ep.id, file_name, registration_timestamp, version, p.user_id, p.id as pid, p.email, p.first_name, p.last_name "
                                + "from experiment_attachments as ep, persons as p "
                                + "where expe_id = ? and pers_id_registerer = p.id",
                        FILE_ATTACHMENT_MAPPER, experimentID);
    }

    /**
     * Adds the given attachment to given experiment as the next version of the file with that
     * name.
     */
    public void createExperimentAttachment(final long experimentID, final ExperimentFileAttachmentDTO experimentFile)
            throws DataAccessException
    {
        assert experimentFile != null;
        assert experimentFile.getRegistratorID() != null;
        final FilePropertyDTO fileProperty = experimentFile.getFileProperty();
        assert fileProperty != null;
        // Validation runs before a sequence value is drawn, so a rejected DTO does not take an id.
        validateDTO(experimentFile);

        final long id = getNextValueOf(sequenceNameMapper.getSequencerForTable(EXAT_TABLE));

        final JdbcTemplate template = getJdbcTemplate();
        // max(version) is SQL NULL when no attachment of that name exists yet; Spring's
        // queryForInt returns 0 for that, so the first upload gets version 1, and with versions 1
        // and 2 stored the next gets 3. Versions count per file name within one experiment.
        final int version =
                template.queryForInt( //
                        "select max(version) from experiment_attachments where expe_id = ? and file_name = ?", 
                        new Object[] { experimentID, fileProperty.getFileName() }) + 1;
        
        // The LOB-creating callback lets the handler's LobCreator set the blob parameter for the
        // specific database and closes the creator after the statement runs.
        template.execute( //
                "insert into experiment_attachments (id, expe_id,  pers_id_registerer, file_name, version, value) values (?,?,?,?,?,?)", 
                new AbstractLobCreatingPreparedStatementCallback(lobHandler) {

            @Override
            protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException,
                    DataAccessException
            {
                ps.setLong(1, id);
                ps.setLong(2, experimentID);
                ps.setLong(3, experimentFile.getRegistratorID());
                ps.setString(4, fileProperty.getFileName());
                ps.setInt(5, version);
                // Parameter 6 is the value column; the bytes go through the LobCreator rather than
                // ps.setBytes.
                lobCreator.setBlobAsBytes(ps, 6, experimentFile.getValue());
            }
        });                

        // Only reached when the insert did not throw, so the caller's file property ends up
        // carrying the stored id and version.
        fileProperty.setId(id);
        fileProperty.setVersion(version);
    }

    /**
     * Returns the latest version of the attachment with given file name of given experiment.
     */
    public ExperimentFileAttachmentDTO tryFindExpAttachmentByExpIdAndFileName(
            final long experimentId, final String fileName) throws DataAccessException
    {
        assert fileName != null;

        final SimpleJdbcTemplate template = getSimpleJdbcTemplate();
        // The subquery picks the highest version for the same experiment and name, so only rows of
        // that version match; joining experiments also means nothing is found unless the
        // experiment row exists. Two rows sharing that version make the size check below throw.
        final List<ExperimentFileAttachmentDTO> result =
                template.query(
                        "SELECT p.* FROM experiment_attachments AS p, experiments AS e WHERE e.id = p.expe_id AND e.id = ? AND p.file_name = ? "
                                + "AND p.version = (SELECT max(version) FROM experiment_attachments AS p, experiments AS e WHERE e.id = p.expe_id AND e.id = ? AND p.file_name = ?)",
                        rowMapper, experimentId, fileName, experimentId, fileName);
        final int size = result.size();
        // No stored file of that name gives null rather than an exception, matching the try
        // prefix.
        if (size == 0)
        {
            if (operationLog.isDebugEnabled())
            {
                operationLog.debug("getExperimentAttachment('" + experimentId + "','" + fileName
                        + "'): NULL'.");
            }
            return null;
        } else if (size > 1)
        {
            // Reports expected size 1 and the actual count, so callers can tell this from an empty
            // result.
            throw new IncorrectResultSizeDataAccessException(
                    "More than one entity for experiment '" + experimentId + "' and file '"
                            + fileName + "' found: " + size, 1, size);
        }
        final ExperimentFileAttachmentDTO property = result.get(0);
        if (operationLog.isDebugEnabled())
        {
            operationLog.debug("getExperimentAttachment('" + experimentId + "','" + fileName
                    + "'): #" + property.getValue().length + ".");
        }
        return property;
    }
    
    /**
     * Returns the given version of the attachment with given file name of given experiment.
     */
    public ExperimentFileAttachmentDTO tryFindExpAttachmentByExpIdAndFileNameAndVersion(
            final long experimentId, final String fileName, final int version) throws DataAccessException
    {
        assert fileName != null;
        // createExperimentAttachment numbers versions from 1, so zero or negative values could
        // never match a row.
        assert version > 0;

        final SimpleJdbcTemplate template = getSimpleJdbcTemplate();
        // Matches the exact version instead of the max subquery; an unknown version yields null
        // below.
        final List<ExperimentFileAttachmentDTO> result =
                template.query(
                        "SELECT p.* FROM experiment_attachments AS p, experiments AS e WHERE e.id = p.expe_id AND e.id = ? AND p.file_name = ? "
                                + "AND p.version = ?",
                        rowMapper, experimentId, fileName, version);
        final int size = result.size();
        if (size == 0)
        {
            if (operationLog.isDebugEnabled())
            {
                operationLog.debug("getExperimentAttachment('" + experimentId + "','" + fileName
                        + "'," + version + "): NULL'.");
            }
            return null;
        } else if (size > 1)
        {
            // Same duplicate guard as the latest-version lookup, now keyed by experiment, file
            // name and version.
            throw new IncorrectResultSizeDataAccessException(
                    "More than one entity for experiment '" + experimentId + "', file '" + fileName
                            + "' and version " + version + " found: " + size, 1, size);
        }
        final ExperimentFileAttachmentDTO property = result.get(0);
        if (operationLog.isDebugEnabled())
        {
            // Includes the requested version so the log line can be told apart from the
            // latest-version lookup.
            operationLog.debug("getExperimentAttachment('" + experimentId + "','" + fileName
                    + "'," + version + "): #" + property.getValue().length + ".");
        }
        return property;
    }

}
