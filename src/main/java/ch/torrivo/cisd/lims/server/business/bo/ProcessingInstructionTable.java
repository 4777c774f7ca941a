/*
 * Holds the processing instructions of an experiment, loaded from the database or filled from
 * client instructions. fill() validates and converts instructions and marks them for insertion.
 * loadByExperimentID replaces them with stored ones and clears that mark. save() inserts the
 * filled instructions under the experiment ID with one registrator, then clears the mark, so each
 * fill is inserted only once.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.ProcessingInstruction;
import ch.torrivo.cisd.lims.server.business.IProcessingInstructionValidator;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IProcessingInstructionDAO;
import ch.torrivo.cisd.lims.server.dto.ProcessingInstructionDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * The processing instructions of an experiment.
 */
final class ProcessingInstructionTable extends AbstractBusinessObject implements
        IProcessingInstructionTable
{
    /**
     * Replaced as a whole by fill() and loadByExperimentID, never appended to.
     */
    private List<ProcessingInstructionDTO> instructions =
            new ArrayList<ProcessingInstructionDTO>();

    /**
     * May stay null after fill(). save() needs it to be set.
     */
    private Long experimentID;

    /**
     * Only when true does save() insert the instructions. Set by fill().
     */
    private boolean dataChanged;

    ProcessingInstructionTable(final IDAOFactory daoFactory, final Session session)
    {
        super(daoFactory, session);
    }

    //
    // IProcessingInstructionTable
    //

    /**
     * Every instruction is validated before any is converted. Saving needs an experiment ID.
     */
    public final void fill(final Long experimentIDOrNull,
            final ProcessingInstruction[] processingInstructions,
            final IProcessingInstructionValidator instructionValidator)
    {
        // If validate throws, nothing has been assigned yet, so the table keeps its previous
        // instructions, experiment and flag.
        for (final ProcessingInstruction instruction : processingInstructions)
        {
            instructionValidator.validate(instruction);
        }
        experimentID = experimentIDOrNull;
        instructions = new ArrayList<ProcessingInstructionDTO>();
        for (final ProcessingInstruction instruction : processingInstructions)
        {
            // Each DTO is a new bean whose properties are copied from the client instruction.
            instructions.add(BeanUtils.createBean(ProcessingInstructionDTO.class, instruction,
                    null));
        }
        dataChanged = true;
    }

    public final void loadByExperimentID(final long id)
    {
        // The loaded instructions are already stored, so save() skips them.
        instructions = getProcessingInstructionDAO().listProcessingInstructions(id);
        experimentID = id;
        dataChanged = false;
    }

    //
    // IBusinessObject
    //

    public final void save() throws UserFailureException
    {
        if (dataChanged)
        {
            // This assert fires only when assertions are enabled. Without them, a null experiment
            // ID reaches the DAO.
            assert experimentID != null : "Unspecified experiment.";
            // Looked up once and shared by every instruction in this save.
            final long registratorID = findRegistratorID();
            final IProcessingInstructionDAO dao = getProcessingInstructionDAO();
            for (final ProcessingInstructionDTO instruction : instructions)
            {
                try
                {
                    dao.createProcessingInstruction(experimentID, registratorID, instruction);
                } catch (DataAccessException ex)
                {
                    // Failures are reported per instruction, labelled by its path, e.g.
                    // "Processing instruction 'a/b'".
                    throwException(ex, String.format("Processing instruction '%s'",
                            instruction.getPath()));
                }
            }
            // Cleared after the loop, so a second save() does not insert the same instructions
            // again.
            dataChanged = false;
        }
    }

    //
    // Iterable
    //

    public final Iterator<ProcessingInstructionDTO> iterator()
    {
        return instructions.iterator();
    }
}
