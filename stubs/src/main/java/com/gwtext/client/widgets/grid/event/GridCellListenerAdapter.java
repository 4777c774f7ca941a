// Replaces the GWT-Ext class com.gwtext.client.widgets.grid.event.GridCellListenerAdapter on plain GWT: only the members this project calls.
package com.gwtext.client.widgets.grid.event;

import com.gwtext.client.core.EventObject;
import com.gwtext.client.widgets.grid.Grid;

/**
 * A {@link GridCellListener} that ignores every click; subclasses override what they handle.
 */
public class GridCellListenerAdapter implements GridCellListener
{
    public void onCellClick(final Grid grid, final int rowIndex, final int colIndex, final EventObject e)
    {
    }
}
