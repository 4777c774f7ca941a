package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Reads the property values of the entities of one kind (experiments, samples or materials).
 */
public interface IEntityPropertiesHolderDAO
{
    /**
     * Returns the property values of the entity with the given id.
     */
    public List<EntityPropertyValueDTO> listEntityProperties(long entityID)
            throws DataAccessException;

    /**
     * Returns one holder for each entity that has property values, with its id and its values
     * (its entity type is not set).
     */
    public List<IEntityPropertiesHolderDTO> listAllEntityProperties() throws DataAccessException;
}
