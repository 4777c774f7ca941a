/*
 * Reads and inserts rows of the procedures table, each joined to its procedure type.
 * PROCEDURE_MAPPER turns a row into a ProcedureDTO. listSampleInputProcedures reuses that mapper
 * and then builds the experiment, its type and its project from extra joined columns, delegating
 * the project part to ProjectDAO.fillProjectFromResultSet. Inserts resolve the procedure type by
 * its code inside the SQL and take their id from procedure_id_seq.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.IProcedureDAO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentTypeDTO;
import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IProcedureDAO} implementation.
 */
final class ProcedureDAO extends AbstractDAO implements IProcedureDAO
{
    /**
     * The type columns carry the pcty_ prefix that PROCEDURE_MAPPER hands to fillEntityType.
     */
    private static final String SELECT =
            "select pr.id, pr.expe_id, pt.id as pcty_id, pt.code as pcty_code, "
                    + "pt.description as pcty_description from procedures pr "
                    + "join procedure_types pt on pr.pcty_id = pt.id";

    private static final ParameterizedRowMapper<ProcedureDTO> PROCEDURE_MAPPER =
            new ParameterizedRowMapper<ProcedureDTO>()
                {
                    public ProcedureDTO mapRow(final ResultSet rs, final int rowNum)
                            throws SQLException
                    {
                        final ProcedureDTO procedure = new ProcedureDTO();
                        procedure.setId(rs.getLong("id"));
                        // Only the experiment id is set here; listSampleInputProcedures is the one
                        // method that attaches a full ExperimentDTO.
                        procedure.setExperimentID(rs.getLong("expe_id"));
                        procedure.setProcedureType(fillEntityType(new EntityTypeDTO(), rs,
                                "pcty_"));
                        return procedure;
                    }
                };

    ProcedureDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    //
    // IProcedureDAO
    //

    public List<ProcedureDTO> listProcedures(final long experimentID) throws DataAccessException
    {
        // An experiment without procedures yields an empty list, not an error.
        return getSimpleJdbcTemplate().query(SELECT + " where pr.expe_id = ?", PROCEDURE_MAPPER,
                experimentID);
    }

    public List<ProcedureDTO> listSampleInputProcedures() throws DataAccessException
    {
        // Starts with the same columns as SELECT, so that PROCEDURE_MAPPER can read each row, and
        // adds the experiment, exty_ experiment type, proj_ project and grou_ group columns that
        // the mapper below expects. The in subquery lists a procedure once, even when several
        // sample inputs refer to it.
        final String sql =
                "select pr.id, pr.expe_id, pt.id as pcty_id, pt.code as pcty_code, "
                        + "pt.description as pcty_description, e.code as expe_code, "
                        + "e.pers_id_registerer, e.registration_timestamp, e.inva_id, "
                        + "et.id as exty_id, et.code as exty_code, et.description as exty_description, "
                        + "pj.id as proj_id, pj.code as proj_code, g.id as grou_id, g.code as grou_code "
                        + "from procedures pr join procedure_types pt on pr.pcty_id = pt.id "
                        + "join experiments e on pr.expe_id = e.id "
                        + "join experiment_types et on e.exty_id = et.id "
                        + "join projects pj on e.proj_id = pj.id join groups g on pj.grou_id = g.id "
                        + "where pr.id in (select proc_id from sample_inputs)";
        return getSimpleJdbcTemplate().query(sql, new ParameterizedRowMapper<ProcedureDTO>()
            {
                public ProcedureDTO mapRow(final ResultSet rs, final int rowNum)
                        throws SQLException
                {
                    final ProcedureDTO procedure = PROCEDURE_MAPPER.mapRow(rs, rowNum);
                    final ExperimentDTO experiment =
                            new ExperimentDTO(rs.getLong("pers_id_registerer"));
                    // The experiment id comes from the procedure's expe_id, which the join ties to
                    // e.id.
                    experiment.setId(procedure.getExperimentID());
                    experiment.setCode(CodeConverter.tryToBusinessLayer(rs.getString("expe_code")));
                    // Copies the timestamp into a plain Date; a null registration_timestamp would
                    // throw a NullPointerException here.
                    experiment.setRegistrationDate(new Date(rs.getTimestamp(
                            "registration_timestamp").getTime()));
                    experiment.setInvalidationId(tryGetLong(rs, "inva_id"));
                    experiment.setExperimentType(fillEntityType(new ExperimentTypeDTO(), rs,
                            "exty_"));
                    // This works because the query aliases the project and group columns as
                    // proj_id, proj_code, grou_id and grou_code.
                    experiment.setProject(ProjectDAO.fillProjectFromResultSet(rs));
                    procedure.setExperiment(experiment);
                    return procedure;
                }
            });
    }

    public ProcedureDTO getProcedure(final long procedureID) throws DataAccessException
    {
        // queryForObject throws a DataAccessException if no row, or more than one row, has the id.
        return getSimpleJdbcTemplate().queryForObject(SELECT + " where pr.id = ?",
                PROCEDURE_MAPPER, procedureID);
    }

    public ProcedureDTO tryFindProcedureByExperimentIdAndType(final long experimentID,
            final String procedureTypeCode) throws DataAccessException
    {
        // No ordering is requested, so if several procedures of that type belong to the
        // experiment, the first returned row is used; no match yields null.
        final List<ProcedureDTO> procedures =
                getSimpleJdbcTemplate().query(SELECT + " where pr.expe_id = ? and pt.code = ?",
                        PROCEDURE_MAPPER, experimentID,
                        CodeConverter.tryToDatabase(procedureTypeCode));
        return procedures.isEmpty() ? null : procedures.get(0);
    }

    public void createProcedure(final ProcedureDTO procedure) throws DataAccessException
    {
        final long id = getNextValueOf("procedure_id_seq");
        // Only the code of the procedure type is used. The scalar subquery turns it into an id and
        // yields null if no type has that code. The id is set on the DTO only after the insert has
        // run.
        getSimpleJdbcTemplate().update(
                "insert into procedures (id, expe_id, pcty_id) values "
                        + "(?, ?, (select id from procedure_types where code = ?))", id,
                procedure.getExperimentID(),
                CodeConverter.tryToDatabase(procedure.getProcedureType().getCode()));
        procedure.setId(id);
    }
}
