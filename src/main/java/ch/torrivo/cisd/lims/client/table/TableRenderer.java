package ch.torrivo.cisd.lims.client.table;

import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.client.utilities.PersonDescriptor;
import ch.torrivo.cisd.lims.client.utilities.Utilities;

import java.util.Date;

import org.apache.commons.lang.BooleanUtils;

/**
 * Renders the values of an {@link ITableModel} as text.
 */
public final class TableRenderer
{
    private TableRenderer()
    {
        // Can not be instantiated.
    }

    /**
     * Renders <var>valueOrNull</var> of a column of type <var>clazz</var>; <code>null</code> gives
     * an empty string.
     */
    public static String render(final Class<?> clazz, final Object valueOrNull)
    {
        return render(clazz, valueOrNull, "");
    }

    /**
     * Renders <var>valueOrNull</var> of a column of type <var>clazz</var>: dates as
     * <code>yyyy-MM-dd HH:mm:ss</code>, persons by their name, booleans as yes/no, anything else
     * by its <code>toString()</code>; <code>null</code> gives <var>nullText</var>.
     */
    public static String render(final Class<?> clazz, final Object valueOrNull,
            final String nullText)
    {
        if (valueOrNull == null)
        {
            return nullText;
        }
        // The value decides, since a column of type Object may hold any of these.
        if (valueOrNull instanceof Date)
        {
            return Utilities.formatDate((Date) valueOrNull);
        } else if (valueOrNull instanceof Person)
        {
            return PersonDescriptor.getName((Person) valueOrNull);
        } else if (valueOrNull instanceof Boolean)
        {
            return BooleanUtils.toStringYesNo((Boolean) valueOrNull);
        }
        return valueOrNull.toString();
    }
}
