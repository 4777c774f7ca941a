/*
 * Formats the date cells of the grids with the client's default date-time format through one
 * shared instance. A cell with no value shows as "-".
 */
package ch.torrivo.cisd.lims.webclient.client.application.renderer;

import ch.torrivo.cisd.lims.webclient.client.application.Constants;

import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.grid.CellMetadata;
import com.gwtext.client.widgets.grid.Renderer;

import java.util.Date;

/** The renderer for all date columns. */
public final class DateRenderer implements Renderer
{
    public static final Renderer DATE_RENDERER = new DateRenderer();

    private DateRenderer()
    {
    }

    public final String render(final Object value, final CellMetadata metadata,
            final Record record, final int rowIndex, final int colNum, final Store store)
    {
        if (value == null)
        {
            return "-";
        }
        // Values must be Dates; anything else throws ClassCastException.
        return Constants.defaultDateTimeFormat.format((Date) value);
    }
}
