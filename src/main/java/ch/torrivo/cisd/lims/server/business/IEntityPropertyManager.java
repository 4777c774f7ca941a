package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.PropertyTypeEntityTypeRelation;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityPropertySchema;

/**
 * Business use cases around entity types, their property types and property values.
 */
public interface IEntityPropertyManager
{
    public PropertyType[] listPropertyTypes(Session session) throws UserFailureException;

    public SimpleEntityPropertySchema[] listPropertyTypes(EntityKind entityKind,
            String entityTypeCode) throws UserFailureException;

    public PropertyTypeEntityTypeRelation[] listPropertyTypeEntityTypeRelations(Session session,
            EntityKind entityKind) throws UserFailureException;

    /**
     * Assigns the property type to the entity type and sets the values given by the fillers or
     * the global value. Returns a message for the user.
     */
    public String assignPropertyType(Session session, EntityKind entityKind,
            String entityTypeCode, String propertyTypeCode, boolean mandatory,
            EntityPropertyFiller[] entityPropertyFillers, String globalPropertyValueOrNull)
            throws UserFailureException;

    public void unassignPropertyType(Session session, EntityKind entityKind,
            String propertyTypeCode, String entityTypeCode) throws UserFailureException;

    /**
     * Counts the values of the property type with <var>propertyTypeCode</var> held by entities of
     * the entity type with <var>entityTypeCode</var>.
     */
    public long countPropertyTypedEntities(Session session, EntityKind entityKind,
            String entityTypeCode, String propertyTypeCode) throws UserFailureException;

    /**
     * Registers a new entity type of <var>entityKind</var>.
     */
    public void registerEntityType(Session session, EntityKind entityKind, String entityTypeCode,
            String description) throws UserFailureException;

    /**
     * Sets the value of <var>property</var> of the sample with <var>sampleCode</var>.
     */
    public void updateSampleProperty(Session session, String sampleCode,
            SimpleEntityProperty property) throws UserFailureException;

    /**
     * Sets the value of <var>property</var> of the material with <var>materialCode</var> and
     * <var>materialTypeCode</var>.
     */
    public void updateMaterialProperty(Session session, String materialCode,
            String materialTypeCode, SimpleEntityProperty property) throws UserFailureException;

    /**
     * Sets the value of <var>property</var> of the experiment, with the schema of its own type.
     */
    public void updateExperimentProperty(Session session,
            ExperimentIdentifier experimentIdentifier, SimpleEntityProperty property)
            throws UserFailureException;
}
