// Replaces the GWT-Ext class com.gwtext.client.widgets.grid.ColumnModel on plain GWT: only the members this project calls.
package com.gwtext.client.widgets.grid;

/**
 * The columns of a {@link Grid}, left to right.
 */
public class ColumnModel
{
    private final ColumnConfig[] columns;

    public ColumnModel(final ColumnConfig[] columns)
    {
        this.columns = columns;
    }

    /** Returns the name of the record field shown in column <var>colIndex</var>. */
    public String getDataIndex(final int colIndex)
    {
        return columns[colIndex].getDataIndex();
    }

    final int getColumnCount()
    {
        return columns.length;
    }

    final ColumnConfig getColumnConfig(final int colIndex)
    {
        return columns[colIndex];
    }
}
