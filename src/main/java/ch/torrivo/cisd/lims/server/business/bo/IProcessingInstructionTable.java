package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.ProcessingInstruction;
import ch.torrivo.cisd.lims.server.business.IProcessingInstructionValidator;
import ch.torrivo.cisd.lims.server.dto.ProcessingInstructionDTO;

/**
 * Represents processing instructions of an experiment.
 * 
 */
public interface IProcessingInstructionTable extends IBusinessObject,
        Iterable<ProcessingInstructionDTO>
{

    /**
     * Fills the table from client instructions, checked by the given validator. The experiment id
     * may be null.
     */
    public void fill(Long experimentIDOrNull, ProcessingInstruction[] instructions,
            IProcessingInstructionValidator instructionValidator);

    /** Load the processing instructions of the experiment specified by <var>experimentID</var>. */
    public void loadByExperimentID(long experimentID);

}
