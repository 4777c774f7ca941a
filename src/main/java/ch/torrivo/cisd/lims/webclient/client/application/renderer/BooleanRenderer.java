/*
 * Renders grid cells holding Boolean values as "yes" or "no", with a dash for null; the two shared
 * instances differ only in whether the value is negated before it is formatted.
 */
package ch.torrivo.cisd.lims.webclient.client.application.renderer;

import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.grid.CellMetadata;
import com.gwtext.client.widgets.grid.Renderer;

/** The renderer for all boolean columns. */
public final class BooleanRenderer implements Renderer
{
    public static String toStringYesNo(boolean bool)
    {
        return bool ? "yes" : "no";
    }

    public static final Renderer INSTANCE = new BooleanRenderer(false);

    /**
     * Shows the negation, so a true cell renders as "no" and a false cell as "yes".
     */
    public static final Renderer INVERTED_INSTANCE = new BooleanRenderer(true);

    private final boolean invert;

    private BooleanRenderer(boolean invert)
    {
        this.invert = invert;
    }

    public final String render(final Object value, final CellMetadata metadata,
            final Record record, final int rowIndex, final int colNum, final Store store)
    {
        if (value == null)
        {
            return "-";
        }
        // Non-null values are unboxed as Boolean, so a value of any other type fails here with a
        // ClassCastException.
        boolean bool = ((Boolean) value);
        if (invert)
        {
            bool = (!bool);
        }
        return toStringYesNo(bool);
    }

}
