/*
 * Presents samples as table rows by handing the leading columns to a SampleBasicTableModel built
 * from the same samples, header and mode. It then appends one extra column that holds the code of
 * each sample's procedure type. A column index below the basic table's column count goes to that
 * delegate. A higher index is shifted down by that count to a local index, where only 0 is valid.
 * Row count and header come from the delegate, while the extra column reads the samples array
 * directly at the same row index the delegate receives.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Sample;

/**
 * The table model of plates assigned to particular experiment.
 */
public final class ExperimentPlatesTableModel extends ModalTableModel
{

    /**
     * Number of columns appended after the delegate's columns; getColumnCount adds it, and the
     * local switches accept only index 0.
     */
    private final static int EXTRA_FIXED_COLUMN_COUNT = 1;

    private final SampleBasicTableModel basicTable;

    private final Sample[] samples;

    public ExperimentPlatesTableModel(final Sample[] samples, final String header,
            final boolean prettyMode)
    {
        super(prettyMode);
        this.basicTable = new SampleBasicTableModel(samples, header, prettyMode);
        this.samples = samples;
    }

    private int getLocalColumnIndex(final int columnIndex)
    {
        // Maps a combined index onto the appended columns: with 5 basic columns, index 5 becomes
        // local 0 and index 6 becomes local 1, which is rejected.
        return columnIndex - basicTable.getColumnCount();
    }

    //
    // AbstractTableModel
    //

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        if (columnIndex < basicTable.getColumnCount())
        {
            return basicTable.getColumnClass(columnIndex);
        } else
        {
            // No range check is done here, so any index at or past the delegate's count is
            // reported as String.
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
            final int localColumnIndex = getLocalColumnIndex(columnIndex);
            return getFixedColumnName(localColumnIndex);
        }
    }

    private String getFixedColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                // The label follows prettyMode, giving either the user label or the code form of
                // the field name.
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
            final Sample sample = samples[rowIndex];
            final int localColumnIndex = getLocalColumnIndex(columnIndex);
            switch (localColumnIndex)
            {
                case 0:
                    // Chains through the procedure to its type, so a null procedure or procedure
                    // type throws NullPointerException for this cell.
                    return sample.getProcedure().getProcedureType().getCode();
                default:
                    throw new IllegalArgumentException("invalid table column index " + columnIndex);
            }
        }
    }
}
