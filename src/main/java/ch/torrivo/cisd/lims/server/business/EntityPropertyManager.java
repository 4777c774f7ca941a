/*
 * Manages property types and their assignment to entity types for each entity kind, over DAOs and
 * business objects. It lists property types and assignments, assigns and unassigns a property
 * type, counts stored values, registers entity types, and updates single property values of
 * samples, materials and experiments. Public operations first resolve codes to ids through the
 * private lookups, which turn unknown codes into UserFailureException before any write. Assignment
 * runs through one entity-properties BO per call: the BO creates the assignment and values, its
 * missing and unmatched sets are checked next, and its status is then turned into the returned
 * message. Every method in the IEntityPropertyManager section is marked @Transactional.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.InternalErr;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.base.EntityTypeMandatorilyRelation;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.PropertyTypeEntityTypeRelation;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.EntityPropertySchema;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityPropertySchema;
import ch.torrivo.cisd.lims.server.business.bo.IBasicSampleBO;
import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.business.bo.IEntityPropertiesBO;
import ch.torrivo.cisd.lims.server.business.bo.IEntityPropertyTypeTable;
import ch.torrivo.cisd.lims.server.business.bo.IExperimentBO;
import ch.torrivo.cisd.lims.server.business.bo.IKey;
import ch.torrivo.cisd.lims.server.business.bo.IPropertyTypeTable;
import ch.torrivo.cisd.lims.server.business.bo.PropertyTypeAssignmentStatus;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityPropertyTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityTypeDAO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyTypeAssignmentDTO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.PropertyTypeDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.transaction.annotation.Transactional;

/**
 * A <code>IEntityPropertyManager</code> implementation based on DAOs.
 */
final class EntityPropertyManager extends AbstractManager implements IEntityPropertyManager
{

    /**
     * The three factories go to AbstractManager; the daoFactory and boFactory fields used below
     * are not declared in this class.
     */
    public EntityPropertyManager(final IDAOFactory daoFactory,
            final StrategyFactoryProvider factoryProvider, final IBusinessObjectFactory boFactory)
    {
        super(daoFactory, factoryProvider, boFactory);
    }

    /**
     * Builds the message returned after an assignment. Each format takes its arguments in the
     * order property code, entity kind label, entity type code. Example: PROPERTY_ASSIGNED,
     * mandatory, one filler gives "  Mandatory property 'P' successfully assigned to the <label>
     * type 'T'. Property values for given entities have been set."
     */
    private String translateUserMessage(PropertyTypeAssignmentStatus status,
            EntityKind entityKind, String entityTypeCode, String propertyTypeCode, boolean mandatory,
            EntityPropertyFiller[] propertyFiller)
    {
        // Each branch of the chain below either assigns format or throws, so format is always set
        // before it is used.
        String format;
        // The word is inserted into the format text itself, not passed as an argument, so it must
        // contain no '%'.
        String name = mandatory ? "mandatory" : "optional";

        // The label fills the second %s of every format.
        String entityKindLabel = entityKind.getLabel();

        // error is set only for the two internally-managed statuses and suppresses the filler
        // sentence later.
        boolean error = false;
        boolean activeFiller = false;

        // Statuses are compared with equals in a fixed order, and the first match picks the
        // format.
        if (status.equals(PropertyTypeAssignmentStatus.INTERNALLY_MANAGED_ASSIGNMENT_UPDATE_ERROR))
        {
            format =
                    "It is not possible to change the assignment of property '%s' to the %s type '%s'"
                            + " because the assignment is managed internally.";
            error = true;
        } else if (status.equals(PropertyTypeAssignmentStatus.INTERNALLY_MANAGED_PROPERTY_TYPE_ERROR))
        {
            format =
                    "Assignment of property '%s' to the %s type '%s'"
                    + " is not possible because the property type is managed internally.";
            error = true;
        } else if (status.equals(PropertyTypeAssignmentStatus.PROPERTY_ASSIGNED))
        {
            // capitalize turns the word into "Mandatory" or "Optional" at the start of the
            // sentence.
            format = StringUtils.capitalize(name) + " property '%s' successfully assigned to the %s type '%s'.";
        } else if (status.equals(PropertyTypeAssignmentStatus.EXACTLY_SAME_ASSIGNMENT_EXISTS))
        {
            format = StringUtils.capitalize(name) + " property '%s' was already assigned to the %s type '%s'. Assignment has not changed.";
        } else if (status.equals(PropertyTypeAssignmentStatus.MANDATORY_FLAG_CHANGED))
        {
            // Here the word lands at the end, e.g. mandatory false gives "... has been changed.
            // The property is now optional."
            format =
                    "Assignment of the property '%s' to the %s type '%s' has been changed. "
                            + "The property is now " + name + ".";
        } else
        {
            // Any status without a message here is an internal error, not a user error.
            throw InternalErr.error();
        }
        // The two internally-managed statuses never get the filler sentence, even when fillers
        // were passed. Only the array length is checked, not its contents.
        if (error == false)
        {
            // A zero-length array adds nothing; assignPropertyType rejects a null array before
            // this method is reached.
            if (propertyFiller.length > 0)
            {
                activeFiller = true;
            }
        }
        if (activeFiller)
        {
            // Appended after the status sentence, so the %s placeholders still come first and in
            // the same order.
            format += " Property values for given entities have been set.";
        }

        // Every returned message starts with two spaces.
        format = "  " + format;

        // Each format holds exactly three %s, filled as property code, kind label, entity type
        // code.
        return String.format(format, propertyTypeCode, entityKindLabel, entityTypeCode);
    }

    /**
     * Collects every problem into one UserFailureException instead of failing on the first one.
     */
    private void assertNoMissingEntitiesAndNoUnmatchedValues(
            IEntityPropertiesBO entityPropertiesBO, boolean mandatory)
    {
        // These sets describe the state left by createAssignmentAndPropertyValues on the same BO.
        Set<IKey> missingEntities = entityPropertiesBO.getMissingEntities();
        StringBuilder builder = new StringBuilder();

        // Entities without a value only matter when the property is to become mandatory.
        if (mandatory && missingEntities.size() > 0)
        {
            builder
                    .append("Property cannot become mandatory, because property values for following codes are missing:\n");
            // Each key is written on its own newline-terminated line, e.g. missing keys A and B
            // give the header, then "A\n" and "B\n".
            for (IKey entityId : missingEntities)
            {
                builder.append(entityId.getUniqueDescription());
                builder.append("\n");
            }
        }
        // Unmatched values are reported whether or not the property is mandatory.
        Set<IKey> unmatchedValues = entityPropertiesBO.getUnmatchedValues();
        if (unmatchedValues.size() > 0)
        {
            builder
                    .append("The following codes do not exist or their property values have already been set:\n");
            for (IKey unmatchedValue : unmatchedValues)
            {
                builder.append(unmatchedValue.getUniqueDescription());
                builder.append("\n");
            }
        }
        // Throws only when at least one of the two lists was written.
        if (builder.length() > 0)
        {
            // The message may hold both sections, missing first, and always ends with a newline.
            throw new UserFailureException(builder.toString());
        }
    }

    /**
     * Resolves a property type code to its id with the property type DAO, which is shared by all
     * entity kinds.
     */
    private final long getPropertyTypeId(final String propertyName)
    {
        final Long id = daoFactory.getPropertyTypeDAO().tryFindPropertyTypeIdByCode(propertyName);
        // The null check must come before the return, which unboxes the Long.
        if (id == null)
        {
            throw UserFailureException.fromTemplate(
                    "Property type with the name '%s' does not exist!", propertyName);
        }

        return id;
    }

    /**
     * The entity type DAO is chosen by entity kind, so the same code is looked up separately for
     * each kind.
     */
    private final long getEntityTypeId(EntityKind entityKind, final String entityTypeCode)
    {
        final IEntityTypeDAO entityTypeDAO = daoFactory.getEntityTypeDAO(entityKind);

        final EntityTypeDTO entityType = entityTypeDAO.tryToFindEntityTypeByCode(entityTypeCode);
        // An unknown code becomes a UserFailureException naming the kind label and the code.
        if (entityType == null)
        {
            throw UserFailureException.fromTemplate("Invalid %s type code '%s'. It does not exist!", entityKind.getLabel(),
                    entityTypeCode);
        }

        return entityType.getId();
    }

    //
    // IEntityPropertyManager
    //

    @Transactional
    public final PropertyType[] listPropertyTypes(Session session) throws UserFailureException
    {
        // The table must be loaded before it is enriched with registrators, and both happen before
        // conversion to beans.
        IPropertyTypeTable propertyTypeTable =boFactory.createPropertyTypeTable(session);
        propertyTypeTable.load();
        propertyTypeTable.enrichWithRegistrator();
        // EMPTY_ARRAY only supplies the element type; an empty table yields an empty array.
        return BeanUtils.createBeanList(PropertyType.class, propertyTypeTable,
                BeanUtilsConverters.getPropertyTypeConverter()).toArray(PropertyType.EMPTY_ARRAY);
    }

    /**
     * Takes no session; an unknown entity type code fails in getEntityTypeId before the schema is
     * read.
     */
    @Transactional
    public final SimpleEntityPropertySchema[] listPropertyTypes(EntityKind entityKind, final String entityTypeCode)
                        throws UserFailureException
    {
        final long entityTypeId = getEntityTypeId(entityKind, entityTypeCode);

        final List<EntityPropertySchema> schema =
                daoFactory.getEntityPropertyTypeDAO(entityKind).listEntityPropertyTypes(entityTypeId);

        ArrayList<SimpleEntityPropertySchema> result =
                new ArrayList<SimpleEntityPropertySchema>();
        for (EntityPropertySchema propertyType : schema)
        {
            // Each schema entry is reduced to its simple form in the order the DAO returned them.
            result.add(propertyType.createSimple());
        }
        return result.toArray(new SimpleEntityPropertySchema[result.size()]);
    }

    @Transactional
    public final PropertyTypeEntityTypeRelation[] listPropertyTypeEntityTypeRelations(
            Session session, EntityKind entityKind) throws UserFailureException
    {
        // Relations are built in two passes: first one relation per property type, then
        // assignments are attached by property code.
        IPropertyTypeTable propertyTypeTable = boFactory.createPropertyTypeTable(session);
        propertyTypeTable.load();
        propertyTypeTable.enrichWithRegistrator();
        List<PropertyTypeEntityTypeRelation> result = new ArrayList<PropertyTypeEntityTypeRelation>();
        // One relation per property type, in the order the table yields them.
        for (PropertyTypeDTO propertyTypeDTO : propertyTypeTable)
        {
            PropertyTypeEntityTypeRelation relation = new PropertyTypeEntityTypeRelation();

            PropertyType propertType = BeanUtils.createBean(PropertyType.class, propertyTypeDTO,
                    BeanUtilsConverters.getPropertyTypeConverter());
            relation.setProperty(propertType);
            result.add(relation);
        }

        // Only assignments of the given entity kind are loaded, so a property type assigned only
        // to other kinds has none here.
        IEntityPropertyTypeTable relationTable = boFactory.createEntityPropertyTypeTable(session);
        relationTable.loadRelations(entityKind);
        for (PropertyTypeEntityTypeRelation relation : result)
        {
            List<EntityPropertyTypeAssignmentDTO> list =
                    relationTable.getRelationsFor(relation.getProperty().getCode());
            // Property types with no assignment for this kind keep no relations array.
            if (list != null)
            {
                // Each assignment DTO is copied into an EntityTypeMandatorilyRelation bean, in
                // list order.
                List<EntityTypeMandatorilyRelation> translatedlist = BeanUtils.createBeanList(EntityTypeMandatorilyRelation.class, list);
                relation.setRelations(translatedlist.toArray(new EntityTypeMandatorilyRelation[0]));
            }
        }
        // The array has one entry per property type, whether or not it is assigned to this kind.
        return result.toArray(new PropertyTypeEntityTypeRelation[result.size()]);
    }

    @Transactional
    public final String assignPropertyType(Session session, final EntityKind entityKind, final String entityTypeCode,
                        final String propertyTypeCode,
                        final boolean mandatory, final EntityPropertyFiller[] entityPropertyFillers,
                        String globalPropertyValueOrNull) throws UserFailureException
    {
        // Only the codes and the filler array are checked here; the global value may be null.
        ParameterChecker.checkIfNotNull(propertyTypeCode, "property type code");
        // The entity type code is not resolved here; an unknown one is left to the BO.
        ParameterChecker.checkIfNotNull(entityTypeCode, "entity type code");
        ParameterChecker.checkIfNotNull(entityPropertyFillers, "entity property fillers");
        
        // A new BO is made per call and carries state through the next three calls, so it must not
        // be shared between calls.
        IEntityPropertiesBO entityPropertiesBO = boFactory.createEntityPropertiesBO(entityKind,session);
        entityPropertiesBO.createAssignmentAndPropertyValues(entityTypeCode, propertyTypeCode, mandatory,
                globalPropertyValueOrNull, entityPropertyFillers);
        // This check must follow createAssignmentAndPropertyValues, because it reads the missing
        // and unmatched sets from the same BO.
        assertNoMissingEntitiesAndNoUnmatchedValues(entityPropertiesBO, mandatory);
        
        // Reached only when the check above did not throw, so a message is produced only for a
        // clean fill.
        PropertyTypeAssignmentStatus status = entityPropertiesBO.getAssignmentStatus();
        // Error statuses from the BO are returned as message text rather than thrown.
        String userMessage = translateUserMessage(status, entityKind, entityTypeCode, propertyTypeCode, mandatory, entityPropertyFillers);
        // The message always begins with two spaces, as built by translateUserMessage.
        return userMessage;
    }

    @Transactional
    public final void unassignPropertyType(Session session, final EntityKind entityKind, final String propertyTypeCode,
            final String entityTypeCode) throws UserFailureException
    {
        // Unlike assignPropertyType, this method takes the property type code before the entity
        // type code.
        ParameterChecker.checkIfNotNull(propertyTypeCode, "property type code");
        ParameterChecker.checkIfNotNull(entityTypeCode, "entity type code");
        
        // Resolving both ids first makes an unknown entity type or property type fail with a
        // UserFailureException before the DAO is touched.
        final long entityTypeId = getEntityTypeId(entityKind, entityTypeCode);
        // The property type is resolved after the entity type, so when both codes are unknown the
        // entity type error is reported.
        final long propertyTypeId = getPropertyTypeId(propertyTypeCode);

        final IEntityPropertyTypeDAO entityPropertyTypeDAO =
                daoFactory.getEntityPropertyTypeDAO(entityKind);

        // Null means no assignment links the two ids for this kind.
        EntityPropertyTypeAssignmentDTO assignment = entityPropertyTypeDAO.tryFindAssignment(entityTypeId, propertyTypeId);
        
        // Unassigning an assignment that does not exist is a user error, not a no-op.
        if (assignment != null) 
        {
            // Internally managed assignments can never be removed through this method.
            if (assignment.isManagedInternally() == false) 
            {
                // Reached only for an existing assignment not managed internally.
                entityPropertyTypeDAO.unassignEntityPropertyType(entityTypeId, propertyTypeId);
            }
            else
            {
                // The message names the property, the kind label and the entity type, e.g.
                // "Internally managed property 'P' for <label> of type 'T' can not be unassigned."
                throw new UserFailureException("Internally managed property '"
                        + propertyTypeCode + "' for " + entityKind.getLabel() 
                        + " of type '" + entityTypeCode + "' can not be unassigned.");
            }
        }
        else
        {
            throw new UserFailureException("Property '" + propertyTypeCode + "' is not assigned to "
                    + entityKind.getLabel() + " of type '" + entityTypeCode + "', so cannot be unassigned.");
        }
    }

    /**
     * Converts <var>property</var> with the schema of the entity type and stores its value for
     * the entity with <var>entityId</var>.
     */
    private final void updateProperty(Session session, EntityKind entityKind, long entityId,
            String entityTypeCode, SimpleEntityProperty property)
    {
        // Only the property is checked for null; the entity id and type code come from already
        // loaded entities or a resolved id.
        ParameterChecker.checkIfNotNull(property, "property");
        // The logged-in user's id is stored with the value as its registrator.
        final Long registratorId = getLoggedInUserId(session);
        // The converter is chosen per kind and given the entity type code, so the property is
        // converted against that type's schema.
        final EntityPropertyValueDTO value =
                boFactory.createEntityPropertiesConverter(entityKind).convertProperty(property,
                        entityTypeCode, registratorId);
        // The property type id comes from the converted value, not from the caller, and the value
        // is created or overwritten for that entity.
        daoFactory.getEntityPropertyTypeDAO(entityKind).createOrUpdatePropertyValue(entityId,
                value.getPropertyTypeId(), value);
    }

    @Transactional
    public final long countPropertyTypedEntities(Session session, final EntityKind entityKind,
            final String entityTypeCode, final String propertyTypeCode)
            throws UserFailureException
    {
        // Both codes are checked and resolved first, so an unknown code fails before any count is
        // taken.
        ParameterChecker.checkIfNotNull(propertyTypeCode, "property type code");
        ParameterChecker.checkIfNotNull(entityTypeCode, "entity type code");
        final long entityTypeId = getEntityTypeId(entityKind, entityTypeCode);
        final long propertyTypeId = getPropertyTypeId(propertyTypeCode);
        // Counts stored values of this property type for entities of this entity type.
        return daoFactory.getEntityPropertyTypeDAO(entityKind).countPropertyValues(entityTypeId,
                propertyTypeId);
    }

    @Transactional
    public final void registerEntityType(Session session, final EntityKind entityKind,
            final String entityTypeCode, final String description) throws UserFailureException
    {
        // Only the code is checked; the description may be null.
        ParameterChecker.checkIfNotNull(entityTypeCode, "entity type code");
        final EntityTypeDTO entityType = new EntityTypeDTO();
        entityType.setCode(entityTypeCode);
        entityType.setDescription(description);
        try
        {
            // A duplicate code is reported by the DAO as DataIntegrityViolationException.
            daoFactory.getEntityTypeDAO(entityKind).createEntityType(entityType);
        } catch (DataIntegrityViolationException ex)
        {
            // The label is capitalized at the start of the message, e.g. label "abc" and code "X"
            // give "Abc type with code 'X' already exists in the database."
            throw UserFailureException.fromTemplate(ex,
                    "%s type with code '%s' already exists in the database.", StringUtils
                            .capitalize(entityKind.getLabel()), entityTypeCode);
        }
    }

    @Transactional
    public final void updateSampleProperty(Session session, final String sampleCode,
            final SimpleEntityProperty property) throws UserFailureException
    {
        // The sample is loaded first because updateProperty needs its id and its sample type code.
        final IBasicSampleBO sampleBO = boFactory.createBasicSampleBO(session);
        // sampleCode is not null-checked here; loading by code is left to the BO.
        sampleBO.loadSimpleBySampleCode(sampleCode);
        final SampleDTO sample = sampleBO.getSample();
        updateProperty(session, EntityKind.SAMPLE, sample.getId(), sample.getSampleType()
                .getCode(), property);
    }

    /**
     * Materials are identified by both material code and material type code, which must match one
     * material.
     */
    @Transactional
    public final void updateMaterialProperty(Session session, final String materialCode,
            final String materialTypeCode, final SimpleEntityProperty property)
            throws UserFailureException
    {
        // The id lookup uses a helper not declared in this class.
        final long materialId = getMaterialId(materialCode, materialTypeCode);
        // The given material type code is passed on unchanged as the schema to convert against.
        updateProperty(session, EntityKind.MATERIAL, materialId, materialTypeCode, property);
    }

    @Transactional
    public final void updateExperimentProperty(Session session,
            final ExperimentIdentifier experimentIdentifier, final SimpleEntityProperty property)
            throws UserFailureException
    {
        // The experiment is loaded through its BO to obtain its id and its experiment type code.
        final IExperimentBO experimentBO = boFactory.createExperimentBO(session);
        experimentBO.loadByExperimentIdentifier(experimentIdentifier, false);
        final ExperimentDTO experiment = experimentBO.getExperiment();
        // The type code of the loaded experiment, not a caller value, selects the schema used for
        // conversion.
        updateProperty(session, EntityKind.EXPERIMENT, experiment.getId(), experiment
                .getExperimentType().getCode(), property);
    }
}
