package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.ExperimentFileAttachmentDTO;
import ch.torrivo.cisd.lims.server.dto.FilePropertyDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to the files attached to experiments.
 */
public interface IExperimentAttachmentDAO
{
    /**
     * Returns all attachments (without content) of the given experiment, in a modifiable list.
     */
    public List<FilePropertyDTO> listExperimentAttachments(long experimentID)
            throws DataAccessException;

    /**
     * Adds the attachment to the experiment as the next version of the file with its name, and
     * sets the id and version of its file property.
     */
    public void createExperimentAttachment(long experimentID,
            ExperimentFileAttachmentDTO experimentFile) throws DataAccessException;

    /**
     * Returns the latest version of the attachment with the given file name, or <code>null</code>.
     */
    public ExperimentFileAttachmentDTO tryFindExpAttachmentByExpIdAndFileName(long experimentId,
            String fileName) throws DataAccessException;

    /**
     * Returns the given version of the attachment with the given file name, or <code>null</code>.
     */
    public ExperimentFileAttachmentDTO tryFindExpAttachmentByExpIdAndFileNameAndVersion(
            long experimentId, String fileName, int version) throws DataAccessException;
}
