package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.ProcessingInstructionDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to the processing instructions of experiments.
 */
public interface IProcessingInstructionDAO
{
    /**
     * Lists the processing instructions of the given experiment, each with its registrator, in
     * the order they were created.
     */
    public List<ProcessingInstructionDTO> listProcessingInstructions(long experimentID)
            throws DataAccessException;

    /**
     * Inserts the instruction (its procedure type looked up by code) for the given experiment,
     * registered by the person with <var>registratorID</var>.
     */
    public void createProcessingInstruction(long experimentID, long registratorID,
            ProcessingInstructionDTO instruction) throws DataAccessException;
}
