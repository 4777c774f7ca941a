/*
 * Exposes a ListSet as a table. Its columns are the set's non-empty column names, sorted
 * alphabetically, and each cell is looked up by column name and row index. Column names and row
 * count are captured at construction, while cell values are read from the list set on each call.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.ListSet;
import ch.torrivo.cisd.lims.client.table.AbstractTableModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * TableModel to visualize data stored in a <code>ListSet</code>
 * 
 */
public final class ListSetBasedTableModel extends AbstractTableModel
{

    private final String header;

    private final ListSet listSet;

    private final List<String> columnNames;

    private final int rowCount;

    public ListSetBasedTableModel(final String header, final ListSet listSet)
    {
        this.listSet = listSet;
        this.header = header;
        // Copied into a new list so the sort below does not modify the collection returned by the
        // list set.
        columnNames = new ArrayList<String>(listSet.getNamesOfNonEmptyColumns());
        Collections.sort(columnNames);
        rowCount = listSet.getRowCount();
    }

    /**
     * The column names come from the list set, so they are the same in both modes.
     */
    public ListSetBasedTableModel(final String header, final ListSet listSet,
            final boolean prettyMode)
    {
        this(header, listSet);
    }

    //
    // AbstractTableModel
    //

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        // Every column is reported as String, whatever type the stored values have.
        return String.class;
    }

    @Override
    public final int getColumnCount()
    {
        return columnNames.size();
    }

    @Override
    public final String getColumnName(final int columnIndex)
    {
        assertColumnIndex(columnIndex);
        return columnNames.get(columnIndex);
    }

    @Override
    public final String getHeader()
    {
        return header;
    }

    @Override
    public final int getRowCount()
    {
        return rowCount;
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        // Resolves the index to a name through getColumnName, so the sorted name order decides
        // which list set column a table index reads.
        return listSet.tryGetValueAt(getColumnName(columnIndex), rowIndex);
    }
}
