package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.server.dto.ExperimentFileAttachmentDTO;
import ch.torrivo.cisd.lims.server.dto.ICodeAndIDHolder;

/**
 * Checks DTOs against the constraints of their table before they are written, so that a rejected
 * DTO consumes no sequence value.
 */
public final class DtoValidatorStore
{
    /** Length of the <code>code</code> columns. */
    static final int CODE_LENGTH = 40;

    /** Length of <code>experiment_attachments.file_name</code>. */
    static final int FILE_NAME_LENGTH = 100;

    /**
     * Validates <var>dto</var>: a code must be given and fit its column; an attachment needs a
     * file name that fits its column and a content.
     * 
     * @throws UserFailureException if the DTO is not valid, saying why.
     */
    public void validate(final Object dto)
    {
        if (dto instanceof ICodeAndIDHolder)
        {
            checkText("code", ((ICodeAndIDHolder) dto).getCode(), CODE_LENGTH);
        }
        if (dto instanceof ExperimentFileAttachmentDTO)
        {
            final ExperimentFileAttachmentDTO attachment = (ExperimentFileAttachmentDTO) dto;
            checkText("file name", attachment.getFileProperty().getFileName(), FILE_NAME_LENGTH);
            if (attachment.getValue() == null)
            {
                throw new UserFailureException("Unspecified content of file '"
                        + attachment.getFileProperty().getFileName() + "'.");
            }
        }
    }

    private static void checkText(final String name, final String value, final int maxLength)
    {
        if (value == null || value.length() == 0)
        {
            throw new UserFailureException("Unspecified " + name + ".");
        }
        if (value.length() > maxLength)
        {
            throw UserFailureException.fromTemplate("The %s '%s' is longer than %d characters.",
                    name, value, maxLength);
        }
    }
}
