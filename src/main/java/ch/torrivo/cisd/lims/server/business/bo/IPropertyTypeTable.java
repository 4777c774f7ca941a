package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.server.dto.PropertyTypeDTO;

import java.util.List;

/**
 * Stores information about all property types for currently logged in user. 
 *
 */
public interface IPropertyTypeTable extends IBusinessObject, Iterable<PropertyTypeDTO>
{

    /**
     * Loads the property types visible to the logged-in user.
     */
    public void load();

    public void add(PropertyType propertyType);

    /**
     * Lists the added property types reported as duplicates.
     */
    public List<String> getDuplicatePropertyTypes();

    public void enrichWithRegistrator();

}
