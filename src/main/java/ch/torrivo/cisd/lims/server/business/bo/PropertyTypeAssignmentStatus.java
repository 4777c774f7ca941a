package ch.torrivo.cisd.lims.server.business.bo;

/**
 * The outcome of assigning a property type to an entity type.
 */
public enum PropertyTypeAssignmentStatus
{
    PROPERTY_ASSIGNED, EXACTLY_SAME_ASSIGNMENT_EXISTS, MANDATORY_FLAG_CHANGED,
    INTERNALLY_MANAGED_ASSIGNMENT_UPDATE_ERROR, INTERNALLY_MANAGED_PROPERTY_TYPE_ERROR;
}
