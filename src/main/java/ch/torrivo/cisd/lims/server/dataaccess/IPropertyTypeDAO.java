package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.PropertyTypeDTO;

import org.springframework.dao.DataAccessException;

import java.util.List;

/**
 * Data access to property types.
 */
public interface IPropertyTypeDAO
{
    /**
     * Returns the property type with the given code, or <code>null</code>.
     */
    public PropertyTypeDTO tryGetPropertyTypeByCode(String code) throws DataAccessException;

    /**
     * Returns the id of the property type with the given code, or <code>null</code>.
     */
    public Long tryFindPropertyTypeIdByCode(String code) throws DataAccessException;

    /** Lists all property types, each with its data type and vocabulary code. */
    public List<PropertyTypeDTO> listPropertyTypes() throws DataAccessException;

    /**
     * Inserts the property type (data type and vocabulary looked up by code) and sets its id.
     */
    public void createPropertyType(PropertyTypeDTO propertyType) throws DataAccessException;
}
