/*
 * Collects property types for iteration: those read by load plus those added since, with the added
 * ones also queued in a separate list for save to insert. add records a code that is already
 * present, ignoring case, as a duplicate. Otherwise it builds a DTO, converts the data type,
 * checks that any vocabulary exists and appends the DTO to both lists. save inserts the queue one
 * type at a time and then empties it, and enrichWithRegistrator sets registrators on every listed
 * type.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.properties.EntityDataType;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IPropertyTypeDAO;
import ch.torrivo.cisd.lims.server.dto.PropertyTypeDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * The property types, and new ones to register.
 */
final class PropertyTypeTable extends AbstractBusinessObject implements IPropertyTypeTable
{
    /** The loaded property types, followed by the added ones. */
    private final List<PropertyTypeDTO> propertyTypes = new ArrayList<PropertyTypeDTO>();

    private final List<PropertyTypeDTO> newPropertyTypes = new ArrayList<PropertyTypeDTO>();

    /**
     * Codes rejected by add, in order and once per rejected call; the class never clears this list
     * and hands out the list itself.
     */
    private final List<String> duplicatePropertyTypes = new ArrayList<String>();

    PropertyTypeTable(final IDAOFactory daoFactory, final Session session)
    {
        super(daoFactory, session);
    }

    private final boolean containsCode(final String code)
    {
        for (final PropertyTypeDTO propertyType : propertyTypes)
        {
            // The match ignores case, so adding "conc" after a loaded "CONC" is a duplicate; added
            // types are in the list too, so a code repeated within one batch is caught.
            if (propertyType.getCode().equalsIgnoreCase(code))
            {
                return true;
            }
        }
        return false;
    }

    //
    // IPropertyTypeTable
    //

    public final void load()
    {
        // Clearing avoids doubled entries on reload, but it also drops added types from iteration
        // while they stay queued for save.
        propertyTypes.clear();
        propertyTypes.addAll(getPropertyTypeDAO().listPropertyTypes());
    }

    /**
     * A property type whose code is already loaded or added is not added but reported by
     * {@link #getDuplicatePropertyTypes()}.
     */
    public final void add(final PropertyType propertyType)
    {
        final String code = propertyType.getCode();
        // This check runs before the data type and vocabulary checks, so a duplicate is recorded
        // without raising an error.
        if (containsCode(code))
        {
            duplicatePropertyTypes.add(code);
            return;
        }
        final PropertyTypeDTO propertyTypeDTO = new PropertyTypeDTO(findRegistratorID());
        propertyTypeDTO.setCode(code);
        propertyTypeDTO.setUserLabel(propertyType.getUserLabel());
        propertyTypeDTO.setDescription(propertyType.getDescription());
        try
        {
            propertyTypeDTO.setDataType(EntityDataType.createFromSimple(propertyType.getType()));
        } catch (IllegalArgumentException ex)
        {
            throw UserFailureException.fromTemplate(ex,
                    "Invalid data type '%s' of property type '%s'.", propertyType.getType(), code);
        }
        final String vocabularyCode = propertyType.getVocabularyCode();
        // A null vocabulary code skips the lookup and is stored as it is.
        if (vocabularyCode != null
                && getVocabularyDAO().tryFindVocabularyIdByCode(vocabularyCode) == null)
        {
            throw UserFailureException.fromTemplate(
                    "No vocabulary with code '%s' could be found in the database.", vocabularyCode);
        }
        propertyTypeDTO.setVocabularyCode(vocabularyCode);
        // Appending only after both checks pass means a failing add leaves all three lists
        // unchanged.
        propertyTypes.add(propertyTypeDTO);
        newPropertyTypes.add(propertyTypeDTO);
    }

    public final List<String> getDuplicatePropertyTypes()
    {
        return duplicatePropertyTypes;
    }

    public final void enrichWithRegistrator()
    {
        RegistratorFiller.fillRegistratorsFor(propertyTypes, getPersonDAO());
    }

    //
    // IBusinessObject
    //

    public final void save() throws UserFailureException
    {
        final IPropertyTypeDAO propertyTypeDAO = getPropertyTypeDAO();
        for (final PropertyTypeDTO propertyType : newPropertyTypes)
        {
            try
            {
                propertyTypeDAO.createPropertyType(propertyType);
            } catch (DataAccessException ex)
            {
                throwException(ex, String.format("Property type '%s'", propertyType.getCode()));
            }
        }
        newPropertyTypes.clear();
    }

    //
    // Iterable
    //

    public final Iterator<PropertyTypeDTO> iterator()
    {
        return propertyTypes.iterator();
    }
}
