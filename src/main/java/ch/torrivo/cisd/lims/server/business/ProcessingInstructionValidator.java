/*
 * Rejects a processing instruction that is null or lacks a procedure type code or a path, checking
 * in that order so the first gap found is the one reported.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ProcessingInstruction;

/**
 * Accepts a processing instruction that names its procedure type and its path.
 */
public final class ProcessingInstructionValidator implements IProcessingInstructionValidator
{

    //
    // IProcessingInstructionValidator
    //

    public final void validate(ProcessingInstruction instruction) throws UserFailureException
    {
        ParameterChecker.checkIfNotNull(instruction, "processing instruction");
        ParameterChecker.checkProcedureTypeCode(instruction.getProcedureTypeCode());
        ParameterChecker.checkIfNotNull(instruction.getPath(), "processing path");
    }
}
