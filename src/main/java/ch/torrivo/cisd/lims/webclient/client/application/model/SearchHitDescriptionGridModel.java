/*
 * Describes a two-column grid of search hits. The entity found is headed by the label passed in,
 * and the hit description sits under a fixed English header. Each row's two values are read from a
 * SearchHitDescription.
 */
package ch.torrivo.cisd.lims.webclient.client.application.model;

import ch.torrivo.cisd.lims.webclient.client.application.IMessageResources;
import ch.torrivo.cisd.lims.webclient.client.dto.SearchHitDescription;

import com.gwtext.client.widgets.grid.ColumnConfig;

/**
 * Grid model of {@link SearchHitDescription}s: the entity found, under the entity label, and the
 * description of the hit.
 */
public final class SearchHitDescriptionGridModel implements IDataGridModel
{
    private static final String ENTITY = "entity";

    private static final String HIT_DESCRIPTION = "hitDescription";

    private final String entityLabel;

    public SearchHitDescriptionGridModel(final IMessageResources messageResources,
            final String entityLabel)
    {
        this.entityLabel = entityLabel;
    }

    //
    // IDataGridModel
    //

    public final String[] getFieldNames()
    {
        // Returns a new array on each call, unlike the shared constant arrays of the other grid
        // models.
        return new String[]
            { ENTITY, HIT_DESCRIPTION };
    }

    public final ColumnConfig[] getColumnConfigs()
    {
        // The entity column passes 150 as its third argument, the description column 0.
        return new ColumnConfig[]
            { new ColumnConfig(entityLabel, ENTITY, 150, null),
                    new ColumnConfig("Description", HIT_DESCRIPTION, 0, null) };
    }

    public final Object[] getValues(final Object object)
    {
        // Objects other than SearchHitDescription throw ClassCastException.
        final SearchHitDescription hit = (SearchHitDescription) object;
        return new Object[]
            { hit.getEntity(), hit.getHitDescription() };
    }
}
