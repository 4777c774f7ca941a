/*
 * Extends the plate table with one trailing column holding each sample's procedure type code. The
 * plate table's columns come first and are passed through unchanged. The column after them is
 * answered from the same sample array that was handed to the plate table, so rows line up by
 * index.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Sample;

public final class ExperimentPlatesTableModel extends ModalTableModel
{
    /**
     * The one column appended after the plate columns, the procedure type.
     */
    private final static int EXTRA_FIXED_COLUMN_COUNT = 1;

    private final PlateBasicTableModel basicTable;

    private final Sample[] samples;

    public ExperimentPlatesTableModel(Sample[] samples, String header, boolean prettyMode)
    {
        super(prettyMode);
        // The same array goes to the plate table and is kept here, so row i in both refers to one
        // sample.
        this.basicTable = new PlateBasicTableModel(samples, header, prettyMode);
        this.samples = samples;
    }

    private final int getLocalColumnIndex(final int columnIndex)
    {
        return columnIndex - basicTable.getColumnCount();
    }

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        // Any index at or past the plate columns reports String, and no index check runs first.
        if (columnIndex < basicTable.getColumnCount())
        {
            return basicTable.getColumnClass(columnIndex);
        } else
        {
            return String.class;
        }
    }

    @Override
    public final String getColumnName(final int columnIndex)
    {
        assertColumnIndex(columnIndex);
        if (columnIndex < basicTable.getColumnCount())
        {
            return basicTable.getColumnName(columnIndex);
        } else
        {
            // With the plate table's 12 columns, global column 12 becomes local 0, the procedure
            // type.
            final int localColumnIndex = getLocalColumnIndex(columnIndex);
            return getFixedColumnName(localColumnIndex);
        }
    }

    private String getFixedColumnName(int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.PROCEDURE_TYPE.getName(prettyMode);
            default:
                throw new IllegalArgumentException("invalid table column index " + columnIndex);
        }
    }

    @Override
    public final int getColumnCount()
    {
        return basicTable.getColumnCount() + EXTRA_FIXED_COLUMN_COUNT;
    }

    @Override
    public final String getHeader()
    {
        return basicTable.getHeader();
    }

    @Override
    public final int getRowCount()
    {
        return basicTable.getRowCount();
    }

    @Override
    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        assertColumnIndex(columnIndex);
        if (columnIndex < basicTable.getColumnCount())
        {
            return basicTable.getValueAt(rowIndex, columnIndex);
        } else
        {
            // Row index is used directly on the shared array; a row outside it raises
            // ArrayIndexOutOfBoundsException.
            final Sample sample = samples[rowIndex];
            final int localColumnIndex = getLocalColumnIndex(columnIndex);
            switch (localColumnIndex)
            {
                case 0:
                    // Follows sample to procedure to procedure type without null checks, so every
                    // sample shown must have a procedure with a type.
                    return sample.getProcedure().getProcedureType().getCode();
                default:
                    throw new IllegalArgumentException("invalid table column index " + columnIndex);
            }
        }
    }

}
