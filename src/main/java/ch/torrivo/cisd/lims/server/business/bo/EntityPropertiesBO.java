/*
 * Assigns a property type to an entity type of one entity kind, then fills in that property's
 * values for entities that lack one. createAssignmentAndPropertyValues creates the assignment,
 * changes its mandatory flag or leaves it, and records the outcome in assignmentStatus. Unless
 * that outcome is one of the two internally-managed errors, it asks a value provider for each
 * entity's value. The getters expose the last call's results: the status, the keys of entities
 * that got no value, and the provider's unmatched values. Those fields are overwritten on each
 * call, so read them between calls.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityPropertyTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IPropertyTypeDAO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyTypeAssignmentDTO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;
import ch.torrivo.cisd.lims.server.dto.ICodeAndIDHolder;
import ch.torrivo.cisd.lims.server.dto.PropertyTypeDTO;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

final class EntityPropertiesBO extends AbstractBusinessObject implements IEntityPropertiesBO
{

    private final EntityKind entityKind;

    private final IEntityTypeDAO entityTypeDAO;

    private final IEntityPropertyTypeDAO entityPropertyTypeDAO;

    private final IPropertyValueProviderFactory valueProviderFactory;

    /**
     * Null until a call to createAssignmentAndPropertyValues gets past both code lookups.
     */
    private PropertyTypeAssignmentStatus assignmentStatus;

    /**
     * Replaced only when values are created, so after a call ending in an internally-managed error
     * it still holds an earlier call's set.
     */
    private Set<IKey> unmatchedValues;

    private Set<IKey> missingEntities;

    /**
     * The assignment and entity-type DAOs are chosen once by entityKind; both key sets start
     * empty, so the getters never return null sets.
     */
    EntityPropertiesBO(final EntityKind entityKind, final IDAOFactory daoFactory,
            final Session session, IPropertyValueProviderFactory valueProviderFactory)
    {
        super(daoFactory, session);
        this.entityKind = entityKind;
        this.valueProviderFactory = valueProviderFactory;
        this.entityPropertyTypeDAO = getEntityPropertyTypeDAO(entityKind);
        this.entityTypeDAO = getEntityTypeDAO(entityKind);
        this.missingEntities = createEmptyKeySet();
        this.unmatchedValues = createEmptyKeySet();
    }

    /**
     * Keys are ordered and de-duplicated by IKey.KEY_COMPARATOR, so keys it treats as equal count
     * once.
     */
    private static TreeSet<IKey> createEmptyKeySet()
    {
        return new TreeSet<IKey>(IKey.KEY_COMPARATOR);
    }

    /**
     * One provider, built from the session's group, the property type, the default value and the
     * fillers, decides the value for every entity in this call.
     */
    private void createPropertyValues(Long entityTypeID, PropertyTypeDTO propertyType,
            EntityPropertyTypeAssignmentDTO assignment, String untypedDefaultValueOrNull,
            ch.torrivo.cisd.lims.base.EntityPropertyFiller[] filler)
    {
        long groupID = session.getGroupId();
        IPropertyValueProvider provider =
                valueProviderFactory.create(entityKind, groupID, propertyType,
                        untypedDefaultValueOrNull, filler);
        Long assignmentID = assignment.getId();
        List<ICodeAndIDHolder> list =
                entityPropertyTypeDAO.listEntitiesWithMissingPropertyValues(entityTypeID,
                        assignmentID);
        for (ICodeAndIDHolder codeAndIDHolder : list)
        {
            EntityPropertyValueDTO propertyValue =
                    new EntityPropertyValueDTO(findRegistratorID(), assignmentID.longValue(),
                            assignment.getPropertyTypeID());
            // On success the value is written under the entity's ID; on failure nothing is written
            // and the provider's key for that entity goes into missingEntities.
            boolean successful = provider.attemptToSetUntypedValue(propertyValue, codeAndIDHolder);
            if (successful)
            {
                entityPropertyTypeDAO.createOrUpdatePropertyValue(codeAndIDHolder.getId(),
                        assignment.getPropertyTypeID(), propertyValue);
            } else
            {
                missingEntities.add(provider.getKey(codeAndIDHolder));
            }
        }
        // unmatchedValues is replaced by the provider's set on every call; missingEntities is
        // emptied at the start of createAssignmentAndPropertyValues.
        unmatchedValues = provider.getUnmatchedValues();
    }

    /**
     * Throws UserFailureException naming the code when no property type has it, so the caller
     * never gets null.
     */
    private PropertyTypeDTO getPropertyTypeByCode(IPropertyTypeDAO propertyTypeDAO,
            String propertyTypeCode)
    {
        PropertyTypeDTO propertyTypeOrNull =
                propertyTypeDAO.tryGetPropertyTypeByCode(propertyTypeCode);
        if (propertyTypeOrNull == null)
        {
            String message =
                    String.format("Property type with the name '%s' does not exist!",
                            propertyTypeCode);
            throw new UserFailureException(message);
        }
        return propertyTypeOrNull;
    }

    public final void createAssignmentAndPropertyValues(String entityTypeCode,
            String propertyTypeCode, boolean mandatory, String untypedDefaultValueOrNull,
            ch.torrivo.cisd.lims.base.EntityPropertyFiller[] fillers)
    {
        // Reset first, so if a lookup below throws, getMissingEntities reports no keys from an
        // earlier call.
        missingEntities = createEmptyKeySet();
        Long entityTypeID = getEntityTypeId(entityTypeCode);
        IPropertyTypeDAO propertyTypeDAO = getPropertyTypeDAO();
        PropertyTypeDTO propertyType = getPropertyTypeByCode(propertyTypeDAO, propertyTypeCode);
        EntityPropertyTypeAssignmentDTO assignment =
                entityPropertyTypeDAO.tryFindAssignment(entityTypeID, propertyType.getId());
        // No assignment yet: an internally managed property type is refused without writing
        // anything; otherwise a new assignment is stored with the given mandatory flag.
        if (assignment == null)
        {
            if (propertyType.isManagedInternally())
            {
                assignmentStatus =
                        PropertyTypeAssignmentStatus.INTERNALLY_MANAGED_PROPERTY_TYPE_ERROR;
            } else
            {
                assignment = createAssignment(mandatory, entityTypeID, propertyType);
                assignmentStatus = PropertyTypeAssignmentStatus.PROPERTY_ASSIGNED;
            }
        } else
        {
            assignmentStatus = updateAssignment(mandatory, assignment);
        }
        // Values are filled for PROPERTY_ASSIGNED, EXACTLY_SAME_ASSIGNMENT_EXISTS and
        // MANDATORY_FLAG_CHANGED, and in each of these cases assignment is non-null.
        if (canInsertPropertyValues(assignmentStatus))
        {
            createPropertyValues(entityTypeID, propertyType, assignment, untypedDefaultValueOrNull,
                    fillers);
        }
    }

    /**
     * Returns false only for the two internally-managed error statuses; any other status gives
     * true.
     */
    private static boolean canInsertPropertyValues(
            PropertyTypeAssignmentStatus assignmentStatus)
    {
        if ((assignmentStatus == PropertyTypeAssignmentStatus.INTERNALLY_MANAGED_ASSIGNMENT_UPDATE_ERROR)
                || (assignmentStatus == PropertyTypeAssignmentStatus.INTERNALLY_MANAGED_PROPERTY_TYPE_ERROR))
        {
            return false;
        }
        return true;
    }

    /**
     * The DAO persists the assignment, and the same object is returned so value creation can use
     * its ID.
     */
    private EntityPropertyTypeAssignmentDTO createAssignment(boolean mandatory, Long entityTypeID,
            PropertyTypeDTO propertyType)
    {
        Long id = findRegistratorID();
        EntityPropertyTypeAssignmentDTO assignment =
                new EntityPropertyTypeAssignmentDTO(id, entityTypeID, propertyType.getId());
        assignment.setMandatory(mandatory);
        entityPropertyTypeDAO.createEntityPropertyTypeAssignment(assignment);
        return assignment;
    }

    /**
     * Checks run in this order: an equal mandatory flag returns EXACTLY_SAME_ASSIGNMENT_EXISTS
     * even for an internally managed assignment; a differing flag on an internally managed one
     * returns the update error; otherwise the new flag is written.
     */
    private PropertyTypeAssignmentStatus updateAssignment(boolean mandatory,
            EntityPropertyTypeAssignmentDTO assignment)
    {
        if (assignment.isMandatory() == mandatory)
        {
            return PropertyTypeAssignmentStatus.EXACTLY_SAME_ASSIGNMENT_EXISTS;
        }
        if (assignment.isManagedInternally())
        {
            return PropertyTypeAssignmentStatus.INTERNALLY_MANAGED_ASSIGNMENT_UPDATE_ERROR;
        }
        entityPropertyTypeDAO.updateMandatoryFlag(assignment.getId(), mandatory);
        return PropertyTypeAssignmentStatus.MANDATORY_FLAG_CHANGED;
    }

    /**
     * Throws UserFailureException with the kind's label and the code, e.g. "Invalid <label> type
     * code 'X'. It does not exist!", before anything is written.
     */
    private Long getEntityTypeId(String entityTypeCode)
    {
        EntityTypeDTO entityType = entityTypeDAO.tryToFindEntityTypeByCode(entityTypeCode);
        if (entityType == null)
        {
            String entityKindLabel = entityKind.getLabel();
            throw UserFailureException.fromTemplate("Invalid %s type code '%s'. It does not exist!",
                    entityKindLabel, entityTypeCode);
        }
        return entityType.getId();
    }

    //
    // IEntityPropertiesBO
    //

    public final Set<IKey> getMissingEntities()
    {
        // Returns the field itself; the next call assigns a new set rather than clearing this one,
        // so a set already handed out keeps its keys.
        return missingEntities;
    }

    public final Set<IKey> getUnmatchedValues()
    {
        return unmatchedValues;
    }

    public final PropertyTypeAssignmentStatus getAssignmentStatus()
    {
        // Stays from the previous call if this one threw on an unknown code.
        return assignmentStatus;
    }

}
