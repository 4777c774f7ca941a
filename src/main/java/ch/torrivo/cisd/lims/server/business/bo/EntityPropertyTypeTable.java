/*
 * Holds the property type assignments of one entity kind once loadRelations has been called, and
 * filters them by property type code. Until then the list is empty, so lookups return null and
 * iteration yields nothing. The table is read-only: save always throws.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyTypeAssignmentDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The assignments of property types to the entity types of one entity kind.
 */
final class EntityPropertyTypeTable extends AbstractBusinessObject implements
        IEntityPropertyTypeTable
{
    /**
     * Starts as an empty list rather than null, so iteration and getRelationsFor work before
     * loadRelations.
     */
    private List<EntityPropertyTypeAssignmentDTO> assignments =
            new ArrayList<EntityPropertyTypeAssignmentDTO>();

    EntityPropertyTypeTable(final IDAOFactory daoFactory, final Session session)
    {
        super(daoFactory, session);
    }

    //
    // IEntityPropertyTypeTable
    //

    public final void loadRelations(final EntityKind entityKind)
    {
        // Replaces the previous list instead of merging with it, so a second call with another
        // kind discards the first kind's assignments.
        assignments = getEntityPropertyTypeDAO(entityKind).listAssignments();
    }

    /**
     * Returns the loaded assignments of the property type with <var>propertyTypeCode</var> (the
     * caller passes a property type code), or <code>null</code> if there are none.
     */
    public final List<EntityPropertyTypeAssignmentDTO> getRelationsFor(
            final String propertyTypeCode)
    {
        // The code is resolved to an ID once, before the loop. An unknown code gives null, which
        // no assignment ID equals, so the method then returns null.
        final Long propertyTypeID =
                getPropertyTypeDAO().tryFindPropertyTypeIdByCode(propertyTypeCode);
        final List<EntityPropertyTypeAssignmentDTO> result =
                new ArrayList<EntityPropertyTypeAssignmentDTO>();
        for (final EntityPropertyTypeAssignmentDTO assignment : assignments)
        {
            if (assignment.getPropertyTypeID().equals(propertyTypeID))
            {
                result.add(assignment);
            }
        }
        // An empty result becomes null, so callers must test for null rather than for an empty
        // list.
        return result.isEmpty() ? null : result;
    }

    //
    // IBusinessObject
    //

    public final void save()
    {
        throw new UnsupportedOperationException("Entity property type table can not be saved.");
    }

    //
    // Iterable
    //

    public final Iterator<EntityPropertyTypeAssignmentDTO> iterator()
    {
        return assignments.iterator();
    }
}
