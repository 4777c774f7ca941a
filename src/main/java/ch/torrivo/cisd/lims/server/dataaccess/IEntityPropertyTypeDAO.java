package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.base.properties.EntityPropertySchema;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyTypeAssignmentDTO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.ICodeAndIDHolder;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to the assignments of property types to the types of one entity kind (the entity
 * property types), and to the property values of the entities of that kind.
 */
public interface IEntityPropertyTypeDAO
{
    /**
     * Lists the property types assigned to the given entity type. The id of each schema is the id
     * of the assignment.
     */
    public List<EntityPropertySchema> listEntityPropertyTypes(long entityTypeID)
            throws DataAccessException;

    /**
     * Returns the assignment of the property type to the entity type, or <code>null</code>.
     */
    public EntityPropertyTypeAssignmentDTO tryFindAssignment(long entityTypeID,
            long propertyTypeID) throws DataAccessException;

    /**
     * Inserts the assignment and sets its id.
     */
    public void createEntityPropertyTypeAssignment(EntityPropertyTypeAssignmentDTO assignment)
            throws DataAccessException;

    public void updateMandatoryFlag(long assignmentID, boolean mandatory)
            throws DataAccessException;

    /**
     * Removes the assignment of the property type to the entity type.
     */
    public void unassignEntityPropertyType(long entityTypeID, long propertyTypeID)
            throws DataAccessException;

    /**
     * Lists the entities of the given type that have no value for the given assignment.
     */
    public List<ICodeAndIDHolder> listEntitiesWithMissingPropertyValues(long entityTypeID,
            long assignmentID) throws DataAccessException;

    /**
     * Stores the value as the entity's value of the given property type, replacing a value the
     * entity already has for it.
     */
    public void createOrUpdatePropertyValue(long entityID, long propertyTypeID,
            EntityPropertyValueDTO propertyValue) throws DataAccessException;

    /**
     * Inserts the property values of the (already saved) entity.
     */
    public void createProperties(IEntityPropertiesHolderDTO entity) throws DataAccessException;

    /**
     * Counts the values of the property type with <var>propertyTypeID</var> held by the entities
     * of the entity type with <var>entityTypeID</var>.
     */
    public long countPropertyValues(long entityTypeID, long propertyTypeID)
            throws DataAccessException;

    /**
     * Lists all assignments of property types to entity types of this kind, each with its entity
     * type.
     */
    public List<EntityPropertyTypeAssignmentDTO> listAssignments() throws DataAccessException;
}
