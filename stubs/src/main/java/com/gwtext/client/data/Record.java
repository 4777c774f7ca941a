// Replaces the GWT-Ext class com.gwtext.client.data.Record on plain GWT: only the members this project calls.
package com.gwtext.client.data;

import java.util.HashMap;
import java.util.Map;

/**
 * One data row of a {@link Store}, its values keyed by field name.
 */
public final class Record
{
    private final Map<String, Object> values = new HashMap<String, Object>();

    /** The i-th value belongs to the i-th field name. */
    Record(final String[] fieldNames, final Object[] rowValues)
    {
        for (int i = 0; i < fieldNames.length; i++)
        {
            values.put(fieldNames[i], rowValues[i]);
        }
    }

    /** Returns the value of <var>field</var>, or <code>null</code> if it has none. */
    public Object getAsObject(final String field)
    {
        return values.get(field);
    }

    /** Returns the value of <var>field</var> as string, or <code>null</code> if it has none. */
    public String getAsString(final String field)
    {
        final Object value = values.get(field);
        return value == null ? null : value.toString();
    }
}
