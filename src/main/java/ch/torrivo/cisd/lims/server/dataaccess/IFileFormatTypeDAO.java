package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to the file format types of data sets.
 */
public interface IFileFormatTypeDAO
{
    public List<EntityTypeDTO> listFileFormatTypes() throws DataAccessException;

    /**
     * Creates the file format type and sets its id.
     */
    public void createType(EntityTypeDTO fileFormatType) throws DataAccessException;
}
