/*
 * Declares assigning a property type to an entity type, with a mandatory flag, a default value and
 * per-entity values, and then reading the assignment status, the unmatched values and the missing
 * entities.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import java.util.Set;

/**
 * Represents entity properties.
 * 
 */
public interface IEntityPropertiesBO
{

    public void createAssignmentAndPropertyValues(String entityTypeCode, String propertyTypeCode,
            boolean mandatory, final String defaultValue,
            ch.torrivo.cisd.lims.base.EntityPropertyFiller[] properties);

    public PropertyTypeAssignmentStatus getAssignmentStatus();

    public Set<IKey> getUnmatchedValues();

    public Set<IKey> getMissingEntities();

}
