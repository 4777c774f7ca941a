// Replaces the GWT-Ext class com.gwtext.client.data.Store on plain GWT: only the members this project calls.
package com.gwtext.client.data;

/**
 * The data rows shown by a grid, one {@link Record} per row.
 */
public class Store
{
    private final Record[] records;

    /**
     * Creates one record per element of <var>rows</var>; the i-th value of a row belongs to the
     * i-th of <var>fieldNames</var>.
     */
    public Store(final String[] fieldNames, final Object[][] rows)
    {
        records = new Record[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            records[i] = new Record(fieldNames, rows[i]);
        }
    }

    public Record getAt(final int index)
    {
        return records[index];
    }

    public int getCount()
    {
        return records.length;
    }
}
