/*
 * Adds one trailing column with each sample's procedure type code to the generic sample table. The
 * generic table's columns come first and pass through unchanged. The next column is read from the
 * same sample array given to that table, so rows match by index.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Sample;

/**
 * This class model the basic view on all experiment samples.
 */
public final class ExperimentSamplesTableModel extends ModalTableModel
{
    /**
     * The one column appended after the generic sample columns, the procedure type.
     */
    private final static int EXTRA_FIXED_COLUMN_COUNT = 1;

    private final GenericSampleBasicTableModel basicTable;

    private final Sample[] samples;

    public ExperimentSamplesTableModel(Sample[] samples, String header, boolean prettyMode)
    {
        super(prettyMode);
        // The same array is shared with the generic table and kept here, so row i names one sample
        // in both.
        this.basicTable = new GenericSampleBasicTableModel(samples, header, prettyMode);
        this.samples = samples;
    }

    private final int getLocalColumnIndex(final int columnIndex)
    {
        return columnIndex - basicTable.getColumnCount();
    }

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        // Any index at or past the generic columns reports String, and no index check is done
        // first.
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
            // The generic table has 7 columns unless a subclass widens it, so global column 7
            // becomes local 0, the procedure type.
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
            // Row index is used directly on the shared array, so it must lie within the samples
            // given.
            final Sample sample = samples[rowIndex];
            final int localColumnIndex = getLocalColumnIndex(columnIndex);
            switch (localColumnIndex)
            {
                case 0:
                    // Reads procedure and procedure type without null checks, so every sample
                    // shown must have both.
                    return sample.getProcedure().getProcedureType().getCode();
                default:
                    throw new IllegalArgumentException("invalid table column index " + columnIndex);
            }
        }
    }

}
