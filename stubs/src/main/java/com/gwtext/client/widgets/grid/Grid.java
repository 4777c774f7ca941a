// Replaces the GWT-Ext class com.gwtext.client.widgets.grid.Grid on plain GWT widgets: only the members this project calls.
package com.gwtext.client.widgets.grid;

import java.util.ArrayList;
import java.util.List;

import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.NodeList;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTMLTable;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.grid.event.GridCellListener;

/**
 * An HTML table showing one row per record of a {@link Store}, under a header row with the column
 * headers of a {@link ColumnModel}. A click on a data cell is handed on to every
 * {@link GridCellListener} added.
 */
public class Grid extends Composite
{
    private final FlexTable table = new FlexTable();

    private final Store store;

    private final ColumnModel columnModel;

    private final List<GridCellListener> cellListeners = new ArrayList<GridCellListener>();

    public Grid(final Store store, final ColumnModel columnModel)
    {
        this.store = store;
        this.columnModel = columnModel;
        initWidget(table);
        setStyleName("gwtext-grid");
        render();
        table.addClickHandler(new ClickHandler()
            {
                public void onClick(final ClickEvent event)
                {
                    fireCellClick(event);
                }
            });
    }

    public final ColumnModel getColumnModel()
    {
        return columnModel;
    }

    public final Store getStore()
    {
        return store;
    }

    public final void addGridCellListener(final GridCellListener listener)
    {
        cellListeners.add(listener);
    }

    private final void render()
    {
        final int columnCount = columnModel.getColumnCount();
        for (int col = 0; col < columnCount; col++)
        {
            final ColumnConfig column = columnModel.getColumnConfig(col);
            table.setText(0, col, column.getHeader());
            if (column.getWidth() > 0)
            {
                table.getColumnFormatter().setWidth(col, column.getWidth() + "px");
            }
        }
        table.getRowFormatter().setStyleName(0, "gwtext-grid-header");
        for (int row = 0; row < store.getCount(); row++)
        {
            final Record record = store.getAt(row);
            // Row 0 of the table is the header, so record i is in table row i + 1.
            final int tableRow = row + 1;
            for (int col = 0; col < columnCount; col++)
            {
                final ColumnConfig column = columnModel.getColumnConfig(col);
                final Object value = record.getAsObject(column.getDataIndex());
                final Renderer renderer = column.getRenderer();
                if (renderer != null)
                {
                    table.setHTML(tableRow, col, renderer.render(value, new CellMetadata(), record, row, col, store));
                    showQuickTips(table.getCellFormatter().getElement(tableRow, col));
                } else
                {
                    table.setText(tableRow, col, value == null ? "" : value.toString());
                }
            }
        }
    }

    /**
     * Renderers mark tooltips with the attributes <code>ext:qtip</code> (text) and
     * <code>ext:qtitle</code> (heading); the browser shows them through the <code>title</code>
     * attribute.
     */
    private static final void showQuickTips(final Element cell)
    {
        final NodeList<Element> elements = cell.getElementsByTagName("*");
        for (int i = 0; i < elements.getLength(); i++)
        {
            final Element element = elements.getItem(i);
            final String tip = element.getAttribute("ext:qtip");
            if (tip.length() > 0)
            {
                final String heading = element.getAttribute("ext:qtitle");
                element.setTitle(heading.length() > 0 ? heading + ": " + tip : tip);
            }
        }
    }

    private final void fireCellClick(final ClickEvent event)
    {
        final HTMLTable.Cell cell = table.getCellForEvent(event);
        if (cell == null || cell.getRowIndex() == 0)
        {
            return;
        }
        final EventObject eventObject = new EventObject();
        for (final GridCellListener listener : cellListeners)
        {
            listener.onCellClick(this, cell.getRowIndex() - 1, cell.getCellIndex(), eventObject);
        }
    }
}
