package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.MaterialBatchDTO;

import org.springframework.dao.DataAccessException;

/**
 * Data access to material batches.
 */
public interface IMaterialBatchDAO
{
    /**
     * Returns the id of the batch with the given code of the given material, or <code>null</code>.
     */
    public Long tryFindMaterialBatchIdByCode(String code, long materialID)
            throws DataAccessException;

    /**
     * Inserts the batch (of its material id) and sets its id.
     */
    public void createMaterialBatch(MaterialBatchDTO materialBatch) throws DataAccessException;

    /**
     * Returns the batch with the given id, with its material. Throws
     * {@link org.springframework.dao.EmptyResultDataAccessException} if there is none.
     */
    public MaterialBatchDTO getMaterialBatchForId(long materialBatchID)
            throws DataAccessException;
}
