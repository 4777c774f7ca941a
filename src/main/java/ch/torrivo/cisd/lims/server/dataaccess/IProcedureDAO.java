package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to procedures.
 */
public interface IProcedureDAO
{
    /**
     * Lists the procedures of the given experiment, each with its procedure type.
     */
    public List<ProcedureDTO> listProcedures(long experimentID) throws DataAccessException;

    /**
     * Lists the procedures that have input samples, each with its procedure type and its
     * experiment (with the experiment's project and group).
     */
    public List<ProcedureDTO> listSampleInputProcedures() throws DataAccessException;

    /**
     * Returns the procedure with the given id, with its procedure type.
     * 
     * @throws org.springframework.dao.EmptyResultDataAccessException if there is none.
     */
    public ProcedureDTO getProcedure(long procedureID) throws DataAccessException;

    /**
     * Returns the procedure of the given experiment and procedure type, or <code>null</code>.
     */
    public ProcedureDTO tryFindProcedureByExperimentIdAndType(long experimentID,
            String procedureTypeCode) throws DataAccessException;

    /**
     * Inserts the procedure (its type given by the code of its procedure type) and sets its id.
     */
    public void createProcedure(ProcedureDTO procedure) throws DataAccessException;
}
