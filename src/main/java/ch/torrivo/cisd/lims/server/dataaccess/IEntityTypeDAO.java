package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to the types of one entity kind.
 */
public interface IEntityTypeDAO
{
    /**
     * Returns the entity type with the given code, or <code>null</code>.
     */
    public EntityTypeDTO tryToFindEntityTypeByCode(String code) throws DataAccessException;

    /**
     * Lists all entity types of this kind.
     */
    public List<EntityTypeDTO> listEntityTypes() throws DataAccessException;

    /**
     * Creates the entity type and sets its id.
     */
    public void createEntityType(EntityTypeDTO entityType) throws DataAccessException;
}
