/*
 * Lists and inserts the processing instructions of one experiment. The list query joins the
 * procedure type for its code and joins the registering person. INSTRUCTION_MAPPER rebuilds each
 * instruction, delegating the person to PersonDAO.fillPersonFromResultSet and the parameters to
 * ProcessingParameters.tryToCreateFromBinary. An insert splits the parameters into their file name
 * and stored value and resolves the procedure type by its code inside the SQL.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.base.ProcessingParameters;
import ch.torrivo.cisd.lims.server.dataaccess.IProcessingInstructionDAO;
import ch.torrivo.cisd.lims.server.dto.ProcessingInstructionDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IProcessingInstructionDAO} implementation. The parameters are stored as their file
 * name and content.
 */
final class ProcessingInstructionDAO extends AbstractDAO implements IProcessingInstructionDAO
{
    private static final ParameterizedRowMapper<ProcessingInstructionDTO> INSTRUCTION_MAPPER =
            new ParameterizedRowMapper<ProcessingInstructionDTO>()
                {
                    public ProcessingInstructionDTO mapRow(final ResultSet rs, final int rowNum)
                            throws SQLException
                    {
                        final ProcessingInstructionDTO instruction =
                                new ProcessingInstructionDTO();
                        instruction.setProcedureTypeCode(CodeConverter.tryToBusinessLayer(rs
                                .getString("pcty_code")));
                        instruction.setPath(rs.getString("path"));
                        instruction.setDescription(rs.getString("description"));
                        // The parameters column holds the binary form. The null check covers a
                        // null result, in which case no file name is attached and the instruction
                        // gets null parameters.
                        final ProcessingParameters parameters =
                                ProcessingParameters.tryToCreateFromBinary(rs
                                        .getBytes("parameters"));
                        if (parameters != null)
                        {
                            parameters.setFileName(rs.getString("parameters_file_name"));
                        }
                        instruction.setParameters(parameters);
                        // Reads the pid, user_id, first_name, last_name and email columns that the
                        // list query selects from the joined persons row.
                        instruction.setRegistrator(PersonDAO.fillPersonFromResultSet(rs));
                        // A null registration_timestamp would throw a NullPointerException here.
                        instruction.setRegistrationDate(new Date(rs.getTimestamp(
                                "registration_timestamp").getTime()));
                        return instruction;
                    }
                };

    ProcessingInstructionDAO(final DataSource dataSource,
            final DtoValidatorStore dtoValidatorStore, final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    //
    // IProcessingInstructionDAO
    //

    public List<ProcessingInstructionDTO> listProcessingInstructions(final long experimentID)
            throws DataAccessException
    {
        // Rows are ordered by instruction id so the list comes back in a stable order; an
        // experiment without instructions yields an empty list.
        return getSimpleJdbcTemplate().query(
                "select pi.path, pi.description, pi.parameters_file_name, pi.parameters, "
                        + "pi.registration_timestamp, pt.code as pcty_code, p.id as pid, "
                        + "p.user_id, p.first_name, p.last_name, p.email "
                        + "from processing_instructions pi "
                        + "join procedure_types pt on pi.pcty_id = pt.id "
                        + "join persons p on pi.pers_id_registerer = p.id "
                        + "where pi.expe_id = ? order by pi.id", INSTRUCTION_MAPPER,
                experimentID);
    }

    public void createProcessingInstruction(final long experimentID, final long registratorID,
            final ProcessingInstructionDTO instruction) throws DataAccessException
    {
        // Null parameters store null in both parameters_file_name and parameters.
        final ProcessingParameters parameters = instruction.getParameters();
        // The id is taken straight from processing_instruction_id_seq and is not set on the DTO,
        // so a caller cannot learn it from this call. A procedure type code that matches no row
        // makes the pcty_id subquery yield null.
        getSimpleJdbcTemplate().update(
                "insert into processing_instructions (id, expe_id, pcty_id, path, description, "
                        + "parameters_file_name, parameters, pers_id_registerer) values "
                        + "(?, ?, (select id from procedure_types where code = ?), ?, ?, ?, ?, ?)",
                getNextValueOf("processing_instruction_id_seq"), experimentID,
                CodeConverter.tryToDatabase(instruction.getProcedureTypeCode()),
                instruction.getPath(), instruction.getDescription(),
                parameters == null ? null : parameters.getFileName(),
                parameters == null ? null : parameters.getValue(), registratorID);
    }
}
