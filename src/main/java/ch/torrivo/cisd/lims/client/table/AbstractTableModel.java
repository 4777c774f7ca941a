package ch.torrivo.cisd.lims.client.table;

/**
 * Super class of the {@link ITableModel}s of the client.
 */
public abstract class AbstractTableModel implements ITableModel
{
    /**
     * Throws an {@link IllegalArgumentException} if <var>columnIndex</var> is not the index of a
     * column of this table.
     */
    protected final void assertColumnIndex(final int columnIndex)
    {
        if (columnIndex < 0 || columnIndex >= getColumnCount())
        {
            throw new IllegalArgumentException(String.format("columnIndex '%s' not allowed.",
                    columnIndex));
        }
    }
}
