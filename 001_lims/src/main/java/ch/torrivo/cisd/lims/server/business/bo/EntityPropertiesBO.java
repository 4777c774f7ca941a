/*
 * Assigns a property type to an entity type of one entity kind, then fills in values for entities
 * of that type that lack one. createAssignmentAndPropertyValues resolves both codes, creates the
 * assignment or checks and updates its mandatory flag, and records a status. Unless that status is
 * one of the two internally-managed errors, a provider from the value provider factory tries to
 * set a value for each entity the DAO reports as missing one. Values that were set are stored
 * through the DAO, and entities left without one are collected as keys. Status, missing keys and
 * unmatched values stay in fields for the getters to read after the call.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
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

    /**
     * Chooses the entity type and assignment DAOs in the constructor, is handed to the value
     * provider factory, and supplies the label in the unknown-type message.
     */
    private final EntityKind entityKind;

    /**
     * Asked for a fresh provider on every call that inserts values, so no provider state carries
     * over between calls.
     */
    private final IPropertyValueProviderFactory valueProviderFactory;

    private final IEntityTypeDAO entityTypeDAO;

    /**
     * Used both for the assignment itself (find, create, flag update) and for listing entities
     * without a value and storing new values.
     */
    private final IEntityPropertyTypeDAO entityPropertyTypeDAO;

    /** status of the previously called createAssignmentAndPropertyValues method */
    private PropertyTypeAssignmentStatus assignmentStatus;

    /** values that could not be matched by the previously called createAssignmentAndPropertyValues method */
    private Set<IKey> unmatchedValues;

    /** keys of entities for which no property value could be set by createAssignmentAndPropertyValues */
    private Set<IKey> missingEntities;

    /**
     * Both key sets start empty so the getters never return null, while assignmentStatus stays
     * null until the first createAssignmentAndPropertyValues call.
     */
    EntityPropertiesBO(EntityKind entityKind, IDAOFactory daoFactory, Session session,
            IPropertyValueProviderFactory valueProviderFactory)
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
     * The TreeSet orders keys by IKey.KEY_COMPARATOR and treats keys that compare as equal as one,
     * so each entity key is held once.
     */
    private final static TreeSet<IKey> createEmptyKeySet()
    {
        return new TreeSet<IKey>(IKey.KEY_COMPARATOR);
    }

    /**
     * Builds a provider for the session's group, then walks the entities the DAO lists as having
     * no value for this assignment. Each entity gets its own value object, and the provider tries
     * to fill it. For example, if three entities are listed and the provider fills two, two values
     * are stored and one key lands in missingEntities.
     */
    private final void createPropertyValues(Long entityTypeID, PropertyTypeDTO propertyType,
            EntityPropertyTypeAssignmentDTO assignment, String untypedDefaultValueOrNull, final EntityPropertyFiller[] filler)
    {
        final long groupID = session.getGroupId();
        final IPropertyValueProvider provider =
                valueProviderFactory.create(entityKind, groupID, propertyType,
                        untypedDefaultValueOrNull, filler);
        final Long assignmentID = assignment.getId();
        final List<ICodeAndIDHolder> list =
                entityPropertyTypeDAO.listEntitiesWithMissingPropertyValues(entityTypeID,
                        assignmentID);
        for (ICodeAndIDHolder codeAndIDHolder : list)
        {
            // The value carries the registrator ID and the assignment ID; the provider supplies
            // the actual value.
            EntityPropertyValueDTO propertyValue =
                    new EntityPropertyValueDTO(findRegistratorID(), assignmentID);
            final boolean successful =
                    provider.attemptToSetUntypedValue(propertyValue, codeAndIDHolder);
            if (successful)
            {
                entityPropertyTypeDAO.createPropertyValue(codeAndIDHolder.getId(), propertyValue);
            } else
            {
                // missingEntities is emptied at the start of createAssignmentAndPropertyValues, so
                // it holds the entities of the last call only.
                missingEntities.add(provider.getKey(codeAndIDHolder));
            }
        }
        // Replaced only here, so after a call that inserts no values the getter still returns the
        // set from an earlier call.
        unmatchedValues = provider.getUnmatchedValues();
    }

    /**
     * Unknown codes become a UserFailureException naming the code, which stops
     * createAssignmentAndPropertyValues before any assignment is touched.
     */
    private PropertyTypeDTO getPropertyTypeByCode(IPropertyTypeDAO propertyTypeDAO,
            String propertyTypeCode)
    {
        final PropertyTypeDTO propertyTypeOrNull =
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

    /**
     * Steps run in order: reset missing keys, resolve the entity type and then the property type
     * (each throws if unknown), find the assignment, decide the status, and insert values only if
     * the status allows it.
     */
    public final void createAssignmentAndPropertyValues(String entityTypeCode,
            String propertyTypeCode, boolean mandatory, String untypedDefaultValueOrNull,
            EntityPropertyFiller[] fillers)
    {
        // Cleared first so missing keys never mix with an earlier call, even when the lookups
        // below throw.
        missingEntities = createEmptyKeySet();
        final Long entityTypeID = getEntityTypeId(entityTypeCode);
        final IPropertyTypeDAO propertyTypeDAO = getPropertyTypeDAO();
        PropertyTypeDTO propertyType = getPropertyTypeByCode(propertyTypeDAO, propertyTypeCode);

        EntityPropertyTypeAssignmentDTO assignment =
                entityPropertyTypeDAO.tryFindAssignment(entityTypeID, propertyType.getId());

        // Without an existing assignment, an internally managed property type is refused. The
        // assignment then stays null, and canInsertPropertyValues keeps it away from
        // createPropertyValues.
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
            // An existing assignment is reused; its status depends only on whether the requested
            // mandatory flag differs.
            assignmentStatus = updateAssignment(mandatory, assignment);
        }

        // Any status other than the two internally-managed errors leads to inserting values,
        // including EXACTLY_SAME_ASSIGNMENT_EXISTS, which fills entities added since the
        // assignment was made.
        if (canInsertPropertyValues(assignmentStatus))
        {
            createPropertyValues(entityTypeID, propertyType, assignment, untypedDefaultValueOrNull,
                    fillers);
        }
    }

    private final static boolean canInsertPropertyValues(PropertyTypeAssignmentStatus assignmentStatus)
    {
        if (assignmentStatus == PropertyTypeAssignmentStatus.INTERNALLY_MANAGED_ASSIGNMENT_UPDATE_ERROR
                || assignmentStatus == PropertyTypeAssignmentStatus.INTERNALLY_MANAGED_PROPERTY_TYPE_ERROR)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * The registrator ID is passed as the first constructor argument. The object is then persisted
     * and returned so its ID can be used for the values.
     */
    private final EntityPropertyTypeAssignmentDTO createAssignment(final boolean mandatory,
            final Long entityTypeID, final PropertyTypeDTO propertyType)
    {
        final Long id = findRegistratorID();
        final EntityPropertyTypeAssignmentDTO assignment =
                new EntityPropertyTypeAssignmentDTO(id, entityTypeID, propertyType.getId());
        assignment.setMandatory(mandatory);
        entityPropertyTypeDAO.createEntityPropertyTypeAssignment(assignment);
        return assignment;
    }

    /**
     * If the flags are the same, nothing is written. If they differ on an internally managed
     * assignment, an error is returned without writing. Otherwise the flag is updated, for example
     * stored true with requested false gives MANDATORY_FLAG_CHANGED.
     */
    private final PropertyTypeAssignmentStatus updateAssignment(boolean mandatory,
            EntityPropertyTypeAssignmentDTO assignment)
    {
        if (assignment.isMandatory() == mandatory)
        {

            return PropertyTypeAssignmentStatus.EXACTLY_SAME_ASSIGNMENT_EXISTS;
        } else
        {
            if (assignment.isManagedInternally())
            {
                return PropertyTypeAssignmentStatus.INTERNALLY_MANAGED_ASSIGNMENT_UPDATE_ERROR;
            }
            entityPropertyTypeDAO.updateMandatoryFlag(assignment.getId(), mandatory);
            return PropertyTypeAssignmentStatus.MANDATORY_FLAG_CHANGED;
        }
    }

    /**
     * The message names the entity kind's label and the code that was given, for example the
     * kind's label followed by the missing code.
     */
    private final Long getEntityTypeId(String entityTypeCode)
    {
        final EntityTypeDTO entityType = entityTypeDAO.tryToFindEntityTypeByCode(entityTypeCode);
        if (entityType == null)
        {
            final String entityKindLabel = entityKind.getLabel();
            throw UserFailureException.fromTemplate(
                    "Invalid %s type code '%s'. It does not exist!", entityKindLabel,
                    entityTypeCode);
        }
        return entityType.getId();
    }

    //
    // IEntityPropertiesBO
    //

    public final Set<IKey> getMissingEntities()
    {
        // Returns the field itself; the next call replaces it with a new set, so a reference taken
        // earlier keeps the old keys.
        return missingEntities;
    }

    public final Set<IKey> getUnmatchedValues()
    {
        // This is the set the provider of the last inserting call returned.
        return unmatchedValues;
    }

    public final PropertyTypeAssignmentStatus getAssignmentStatus()
    {
        // Null until createAssignmentAndPropertyValues has run once.
        return assignmentStatus;
    }

}
