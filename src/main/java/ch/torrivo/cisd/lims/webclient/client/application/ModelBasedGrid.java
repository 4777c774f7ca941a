package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.model.IDataGridModel;

import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.Grid;
import com.gwtext.client.widgets.grid.event.GridCellListener;

/**
 * A {@link Grid} showing one row per object, with the columns and values given by an
 * {@link IDataGridModel}.
 */
final class ModelBasedGrid extends Grid
{
    /**
     * @param cellListener Told of clicks on the cells; may be <code>null</code>.
     */
    ModelBasedGrid(final IMessageResources messageResources, final Object[] objects,
            final IDataGridModel model, final GridCellListener cellListener)
    {
        super(createStore(objects, model), new ColumnModel(model.getColumnConfigs()));
        setWidth("100%");
        if (cellListener != null)
        {
            addGridCellListener(cellListener);
        }
    }

    private static final Store createStore(final Object[] objects, final IDataGridModel model)
    {
        final Object[][] rows = new Object[objects.length][];
        for (int i = 0; i < objects.length; i++)
        {
            rows[i] = model.getValues(objects[i]);
        }
        return new Store(model.getFieldNames(), rows);
    }
}
