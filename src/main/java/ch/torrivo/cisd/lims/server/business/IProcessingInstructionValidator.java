package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ProcessingInstruction;

/**
 * Checks a processing instruction before it is stored with an experiment.
 */
public interface IProcessingInstructionValidator
{
    /**
     * @throws UserFailureException if <var>instruction</var> is not valid.
     */
    public void validate(ProcessingInstruction instruction) throws UserFailureException;
}
