// Replaces the GWT-Ext interface com.gwtext.client.widgets.grid.event.GridCellListener on plain GWT: only the members this project calls.
package com.gwtext.client.widgets.grid.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.grid.Grid;

/**
 * Told of clicks on the data cells of a {@link Grid}.
 */
public interface GridCellListener
{
    /** <var>rowIndex</var> is the index of the record in the grid's store. */
    public void onCellClick(Grid grid, int rowIndex, int colIndex, EventObject e);
}
