/*
 * Shows IEntityType objects as a two-column table of code and description, under a header supplied
 * by the caller. Column names come from FieldName by prettyMode, and every column is reported as
 * String. The class itself is not final, but its table methods are, so a subclass can add
 * behaviour without changing the columns.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.IEntityType;

/**
 * A {@link ITableModel} which is based on an array of {@link IEntityType} objects.
 * 
 */
public class EntityTypeTableModel extends ModalTableModel
{
    private final IEntityType[] types;

    private final String header;

    public EntityTypeTableModel(final IEntityType[] types, final String header,
            final boolean prettyMode)
    {
        super(prettyMode);
        this.types = types;
        this.header = header;
    }

    //
    // AbstractTableModel
    //

    /** {@inheritDoc} */
    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        return String.class;
    }

    //
    // ITableModel
    //

    /** {@inheritDoc} */
    public final int getColumnCount()
    {
        // Must match the two cases handled by getColumnName and getValueAt; any other index raises
        // IllegalArgumentException.
        return 2;
    }

    /** {@inheritDoc} */
    public final String getHeader()
    {
        return header;
    }

    /** {@inheritDoc} */
    public final int getRowCount()
    {
        return types.length;
    }

    //
    // TO AbstractTableModel INTERFACE
    //

    /** {@inheritDoc} */
    public final String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.CODE.getName(prettyMode);
            case 1:
                return FieldName.DESCRIPTION.getName(prettyMode);
            default:
                throw new IllegalArgumentException(String.format("columnIndex '%s' not allowed.",
                        columnIndex));
        }
    }

    /** {@inheritDoc} */
    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        // Rows are in array order. The array is kept as the reference passed to the constructor,
        // so later changes to it show up in the table.
        final IEntityType type = types[rowIndex];
        switch (columnIndex)
        {
            case 0:
                return type.getCode();
            case 1:
                return type.getDescription();
            default:
                throw new IllegalArgumentException(String.format("columnIndex '%s' not allowed.",
                        columnIndex));
        }
    }
}
