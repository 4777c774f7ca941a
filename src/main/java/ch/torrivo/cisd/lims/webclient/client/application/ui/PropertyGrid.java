package ch.torrivo.cisd.lims.webclient.client.application.ui;

import ch.torrivo.cisd.lims.webclient.client.application.IMessageResources;
import ch.torrivo.cisd.lims.webclient.client.application.utils.OrderedMap;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTMLTable;
import com.google.gwt.user.client.ui.Widget;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A two-column table of properties: the label of each row and its value. Widget values are shown as
 * they are; other values as the HTML of the renderer registered for their class. Without one, dates
 * use {@link DatePropertyValueRenderer}, arrays show their elements separated by commas, and other
 * objects their string form. <code>null</code> shows as "-".
 */
public class PropertyGrid extends Composite
{
    /** Told of clicks on the value of a row. */
    public interface GridCellListener
    {
        /** @param cellWidget The widget of the clicked value, or <code>null</code> if it has none. */
        public void onCellClick(Widget cellWidget);
    }

    private final Grid grid;

    private final Map<String, IPropertyValueRenderer> renderersByClassName =
            new HashMap<String, IPropertyValueRenderer>();

    private final Map<String, Integer> rowsByLabel = new HashMap<String, Integer>();

    private final Map<Integer, GridCellListener> listenersByRow =
            new HashMap<Integer, GridCellListener>();

    private final IPropertyValueRenderer dateRenderer;

    private final IPropertyValueRenderer objectRenderer;

    public PropertyGrid(final IMessageResources messageResources, final int numberOfRows)
    {
        grid = new Grid(numberOfRows, 2);
        dateRenderer = new DatePropertyValueRenderer(messageResources);
        objectRenderer = new ObjectPropertyValueRenderer(messageResources);
        grid.addClickHandler(new ClickHandler()
            {
                public void onClick(final ClickEvent event)
                {
                    final HTMLTable.Cell cell = grid.getCellForEvent(event);
                    if (cell != null && cell.getCellIndex() == 1)
                    {
                        final GridCellListener listener =
                                listenersByRow.get(Integer.valueOf(cell.getRowIndex()));
                        if (listener != null)
                        {
                            listener.onCellClick(grid.getWidget(cell.getRowIndex(), 1));
                        }
                    }
                }
            });
        initWidget(grid);
    }

    /** Renders the values whose class has the name <var>className</var> with <var>renderer</var>. */
    public void registerPropertyValueRenderer(final String className,
            final IPropertyValueRenderer renderer)
    {
        renderersByClassName.put(className, renderer);
    }

    /** Shows <var>properties</var>, one row per entry in the order of the map. */
    public void setProperties(final OrderedMap properties)
    {
        int row = 0;
        for (final Iterator<Map.Entry<String, Object>> iter = properties.entrySet().iterator(); iter
                .hasNext();)
        {
            final Map.Entry<String, Object> entry = iter.next();
            grid.setText(row, 0, entry.getKey());
            grid.getCellFormatter().setStyleName(row, 0, "simple-table-header-td");
            final Object value = entry.getValue();
            if (value instanceof Widget)
            {
                grid.setWidget(row, 1, (Widget) value);
            } else
            {
                grid.setHTML(row, 1, render(value));
            }
            rowsByLabel.put(entry.getKey(), Integer.valueOf(row));
            row++;
        }
    }

    /** Tells <var>listener</var> of the clicks on the value of the row labelled <var>label</var>. */
    public void addGridCellListener(final String label, final GridCellListener listener)
    {
        listenersByRow.put(rowsByLabel.get(label), listener);
    }

    private final String render(final Object value)
    {
        if (value == null)
        {
            return "-";
        }
        if (value instanceof Object[])
        {
            final Object[] values = (Object[]) value;
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < values.length; i++)
            {
                builder.append(i > 0 ? ", " : "").append(render(values[i]));
            }
            return builder.toString();
        }
        final IPropertyValueRenderer renderer = renderersByClassName.get(value.getClass().getName());
        if (renderer != null)
        {
            return renderer.render(value);
        }
        return (value instanceof Date ? dateRenderer : objectRenderer).render(value);
    }
}
