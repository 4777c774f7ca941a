package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.base.SearchHitDescription;
import ch.torrivo.cisd.lims.server.dto.MaterialDTO;

import java.util.Collection;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to materials.
 */
public interface IMaterialDAO extends IEntityPropertiesHolderDAO
{
    /**
     * Returns the material with the given id, with its material type. Throws
     * {@link org.springframework.dao.EmptyResultDataAccessException} if there is none.
     */
    public MaterialDTO getMaterialById(long materialID) throws DataAccessException;

    /**
     * Returns the id of the material with the given code and material type code (of any type for
     * <code>null</code>), or <code>null</code>.
     */
    public Long tryFindMaterialIdByCodeAndTypeCode(String code, String materialTypeCode)
            throws DataAccessException;

    /**
     * Lists the materials of the given material type (all for <code>null</code>), each with its
     * type and the id of the material it inhibits.
     */
    public List<MaterialDTO> listMaterials(String materialTypeCode) throws DataAccessException;

    /**
     * Returns one hit for each material that matches the search string (with wildcards
     * <code>*</code> and <code>?</code>).
     */
    public Collection<SearchHitDescription> searchForMaterials(String searchString)
            throws DataAccessException;

    /** Inserts the material (type and inhibited material given by id) and sets its id. */
    public void createMaterial(MaterialDTO material) throws DataAccessException;
}
