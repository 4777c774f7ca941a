package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.collections.TableMap;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityPropertiesHolderDAO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;
import ch.torrivo.cisd.lims.server.util.KeyExtractorFactory;

import java.util.List;

/**
 * Loads the property values of entities (not to be confused with
 * <code>ch.torrivo.cisd.lims.base.EntityPropertyFiller</code>).
 */
final class EntityPropertyFiller
{
    private EntityPropertyFiller()
    {
        // Can not be instantiated.
    }

    /** Sets the properties of <var>entity</var>, loaded with one query. */
    static final void fillPropertyFor(final IEntityPropertiesHolderDTO entity,
            final IEntityPropertiesHolderDAO dao)
    {
        entity.setProperties(dao.listEntityProperties(entity.getId()).toArray(
                EntityPropertyValueDTO.EMPTY_ARRAY));
    }

    /**
     * Sets the properties of all <var>entities</var>, loaded with one query for all entities of
     * the kind. Entities without values get an empty array.
     */
    static final void fillPropertyFor(final List<? extends IEntityPropertiesHolderDTO> entities,
            final IEntityPropertiesHolderDAO dao)
    {
        final TableMap<Long, IEntityPropertiesHolderDTO> holdersById =
                new TableMap<Long, IEntityPropertiesHolderDTO>(dao.listAllEntityProperties(),
                        KeyExtractorFactory.getEntityPropertiesHolderKeyExtractor());
        for (final IEntityPropertiesHolderDTO entity : entities)
        {
            final IEntityPropertiesHolderDTO holder = holdersById.tryGet(entity.getId());
            entity.setProperties(holder == null ? EntityPropertyValueDTO.EMPTY_ARRAY : holder
                    .getProperties());
        }
    }
}
