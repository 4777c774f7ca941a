package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.dto.Column;

import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.Widget;

/**
 * A column of a {@link ch.torrivo.cisd.lims.webclient.client.application.ui.SimpleTable}: the
 * title and values of a {@link Column}. Textual columns show their values as text, the others as
 * the widgets {@link #createWidget(int)} creates.
 */
public class ColumnView
{
    private final Column column;

    private final boolean textual;

    public ColumnView(final Column column, final boolean textual)
    {
        this.column = column;
        this.textual = textual;
    }

    public int getNumberOfElements()
    {
        return column.getValues().length;
    }

    public String getTitle()
    {
        return column.getTitle();
    }

    public boolean isTextual()
    {
        return textual;
    }

    public String getElement(final int index)
    {
        return column.getValues()[index];
    }

    /** Creates the widget showing the element at <var>index</var>. */
    public Widget createWidget(final int index)
    {
        return new Label(getElement(index));
    }
}
