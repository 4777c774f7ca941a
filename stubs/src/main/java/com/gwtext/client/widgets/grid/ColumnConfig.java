// Replaces the GWT-Ext class com.gwtext.client.widgets.grid.ColumnConfig on plain GWT: only the members this project calls.
package com.gwtext.client.widgets.grid;

/**
 * One grid column: its header, the record field it shows, its width and how its cells are rendered.
 */
public class ColumnConfig
{
    private final String header;

    private final String dataIndex;

    private final int width;

    private final Renderer renderer;

    /**
     * @param width The column width in pixels; 0 or less leaves it to the browser.
     * @param renderer Renders the cells as HTML; with <code>null</code> a cell shows its value as
     *            plain text.
     */
    public ColumnConfig(final String header, final String dataIndex, final int width, final Renderer renderer)
    {
        this.header = header;
        this.dataIndex = dataIndex;
        this.width = width;
        this.renderer = renderer;
    }

    final String getHeader()
    {
        return header;
    }

    final String getDataIndex()
    {
        return dataIndex;
    }

    final int getWidth()
    {
        return width;
    }

    final Renderer getRenderer()
    {
        return renderer;
    }
}
