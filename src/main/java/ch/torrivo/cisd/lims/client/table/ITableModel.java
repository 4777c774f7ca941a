package ch.torrivo.cisd.lims.client.table;

/**
 * A table of values with named and typed columns, as printed by the output printers.
 */
public interface ITableModel
{
    /**
     * Returns the title of the table, or <code>null</code> if it has none.
     */
    public String getHeader();

    public int getColumnCount();

    public String getColumnName(int columnIndex);

    /**
     * Returns the type of the values of column <var>columnIndex</var>; it decides how they are
     * rendered (see {@link TableRenderer}).
     */
    public Class<?> getColumnClass(int columnIndex);

    public int getRowCount();

    public Object getValueAt(int rowIndex, int columnIndex);
}
