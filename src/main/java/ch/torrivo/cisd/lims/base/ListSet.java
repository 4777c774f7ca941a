package ch.torrivo.cisd.lims.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A table stored by column: each named column holds a list of values, which are appended one by
 * one or put into a given row. Row <var>i</var> is made of the <var>i</var>-th value of each
 * column.
 */
public class ListSet
{
    private final Map<String, List<String>> columns = new LinkedHashMap<String, List<String>>();

    /**
     * Appends <var>value</var> to the column <var>column</var>, which is created if needed.
     */
    public void addToList(String column, String value)
    {
        getList(column).add(value);
    }

    /**
     * Puts <var>value</var> into row <var>row</var> of the column <var>column</var>, which is
     * created if needed and filled up with <code>null</code> to that row. A <code>null</code>
     * value leaves a value already in that row.
     */
    public void addToList(String column, int row, String value)
    {
        final List<String> values = getList(column);
        while (values.size() <= row)
        {
            values.add(null);
        }
        if (value != null)
        {
            values.set(row, value);
        }
    }

    private List<String> getList(String column)
    {
        List<String> values = columns.get(column);
        if (values == null)
        {
            values = new ArrayList<String>();
            columns.put(column, values);
        }
        return values;
    }

    /**
     * Returns the names of the columns holding at least one value other than <code>null</code>,
     * in the order the columns were created.
     */
    public Collection<String> getNamesOfNonEmptyColumns()
    {
        final List<String> names = new ArrayList<String>();
        for (Map.Entry<String, List<String>> entry : columns.entrySet())
        {
            for (String value : entry.getValue())
            {
                if (value != null)
                {
                    names.add(entry.getKey());
                    break;
                }
            }
        }
        return names;
    }

    /**
     * Returns the number of rows, which is the length of the longest column.
     */
    public int getRowCount()
    {
        int rowCount = 0;
        for (List<String> values : columns.values())
        {
            rowCount = Math.max(rowCount, values.size());
        }
        return rowCount;
    }

    /**
     * Returns the value of <var>column</var> in row <var>row</var>, or <code>null</code> if there
     * is none.
     */
    public String tryGetValueAt(String column, int row)
    {
        final List<String> values = columns.get(column);
        if (values == null || row >= values.size())
        {
            return null;
        }
        return values.get(row);
    }
}
