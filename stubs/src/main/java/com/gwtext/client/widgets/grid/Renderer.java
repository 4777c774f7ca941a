// Replaces the GWT-Ext interface com.gwtext.client.widgets.grid.Renderer on plain GWT: only the members this project calls.
package com.gwtext.client.widgets.grid;

import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;

/**
 * Renders the value of a grid cell.
 */
public interface Renderer
{
    /** Returns the HTML shown in the cell at <var>rowIndex</var> and <var>colNum</var>. */
    public String render(Object value, CellMetadata cellMetadata, Record record, int rowIndex, int colNum,
            Store store);
}
