/*
 * Presents samples as one table built from three column blocks placed side by side: the columns of
 * a supplied basic table, then two columns holding each sample's experiment code and project code,
 * then one column per sample property gathered into a list set at construction. Every lookup
 * compares the global column index with the basic table's column count. Past that count, the index
 * is shifted into the local block, and past the two fixed columns it is shifted again into the
 * property block. Row count comes from the basic table, while later columns read the sample array
 * with the same row index, so both must list the same samples in the same order.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.ListSet;
import ch.torrivo.cisd.lims.base.Procedure;
import ch.torrivo.cisd.lims.base.Project;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.client.table.ITableModel;

/**
 * Model of a table that displays multiple samples.
 */
public final class SampleTableModel extends ModalTableModel
{
    /**
     * Number of columns (experiment code, project code) placed between the basic table's columns
     * and the property columns.
     */
    private final static int EXTRA_FIXED_COLUMN_COUNT = 2;

    private final ListSetBasedTableModel listSetBasedTableModel;

    private final ITableModel basicTable;

    private final Sample[] samples;

    public SampleTableModel(Sample[] samples, String header, boolean prettyMode,
            ITableModel basicTable)
    {
        super(prettyMode);
        this.basicTable = basicTable;
        this.samples = samples;
        // The property columns are fixed here, from the samples given and in the same header and
        // mode as this model.
        final ListSet samplePropertiesListSet = PropertiesDescriptor.createPropertiesListSet(samples);
        this.listSetBasedTableModel =
                new ListSetBasedTableModel(header, samplePropertiesListSet, prettyMode);
    }

    /**
     * Counts from the first column after the basic table; with 7 basic columns, global column 8
     * becomes local 1.
     */
    private final int getLocalColumnIndex(final int columnIndex)
    {
        return columnIndex - basicTable.getColumnCount();
    }

    /**
     * Yields null when the sample has no procedure or its procedure has no experiment, so the cell
     * is empty instead of throwing.
     */
    private final static String getExperimentCode(Sample sample)
    {
        Experiment experiment = tryGetExperiment(sample);
        return experiment == null ? null : experiment.getCode();
    }

    /**
     * Walks from the sample to its procedure's experiment and stops with null at a missing
     * procedure.
     */
    private final static Experiment tryGetExperiment(Sample sample)
    {
        final Procedure procedure = sample.getProcedure();
        if (procedure != null)
        {
            return procedure.getExperiment();
        } else
        {
            return null;
        }
    }

    /**
     * Returns null at each missing link (procedure, experiment or project), so no step of the
     * chain needs to be present.
     */
    private final static String getProjectCode(Sample sample)
    {
        final Experiment experiment = tryGetExperiment(sample);
        if (experiment != null)
        {
            final Project project = experiment.getProject();
            if (project != null)
            {
                return project.getCode();
            } else
            {
                return null;
            }
        } else
        {
            return null;
        }
    }

    private int getFixedColumnsCount()
    {
        return basicTable.getColumnCount() + EXTRA_FIXED_COLUMN_COUNT;
    }

    /**
     * Shifts a local index past the two fixed columns, so local 2 is property column 0.
     */
    private int getPropertiesColumnIndex(final int localColumnIndex)
    {
        return localColumnIndex - EXTRA_FIXED_COLUMN_COUNT;
    }

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        assertColumnIndex(columnIndex);
        if (columnIndex < basicTable.getColumnCount())
        {
            return basicTable.getColumnClass(columnIndex);
        } else
        {
            // With 7 basic columns, global 10 is local 3, which passes the fixed block and asks
            // the property model for its column 1.
            final int localColumnIndex = getLocalColumnIndex(columnIndex);
            if (localColumnIndex < EXTRA_FIXED_COLUMN_COUNT)
            {
                return String.class;
            } else
            {
                return listSetBasedTableModel.getColumnClass(getPropertiesColumnIndex(localColumnIndex));
            }
        }
    }

    @Override
    public final String getColumnName(int columnIndex)
    {
        assertColumnIndex(columnIndex);
        if (columnIndex < basicTable.getColumnCount())
        {
            return basicTable.getColumnName(columnIndex);
        } else
        {
            final int localColumnIndex = getLocalColumnIndex(columnIndex);
            if (localColumnIndex < EXTRA_FIXED_COLUMN_COUNT)
            {
                return getFixedColumnName(localColumnIndex);
            } else
            {
                return listSetBasedTableModel.getColumnName(getPropertiesColumnIndex(localColumnIndex));
            }
        }
    }

    private String getFixedColumnName(int columnIndex)
    {
        // Only local 0 and 1 are valid here; getColumnName passes only indexes below
        // EXTRA_FIXED_COLUMN_COUNT, so the default branch is not reached from it.
        switch (columnIndex)
        {
            case 0:
                return FieldName.EXPERIMENT.getName(prettyMode);
            case 1:
                return FieldName.PROJECT.getName(prettyMode);
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex + "' not allowed.");
        }
    }

    public final int getColumnCount()
    {
        // Total width is property columns plus basic columns plus the two fixed ones.
        return listSetBasedTableModel.getColumnCount() + getFixedColumnsCount();
    }

    public final String getHeader()
    {
        return basicTable.getHeader();
    }

    public final int getRowCount()
    {
        // Rows follow the basic table, but getValueAt indexes the sample array with the same row,
        // so the basic table must not have more rows than there are samples.
        return basicTable.getRowCount();
    }

    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        assertColumnIndex(columnIndex);
        if (columnIndex < basicTable.getColumnCount())
        {
            return basicTable.getValueAt(rowIndex, columnIndex);
        } else
        {
            final Sample sample = samples[rowIndex];
            final int localColumnIndex = getLocalColumnIndex(columnIndex);
            // Local 0 and 1 are the fixed code columns; any higher local index goes to the
            // property model, e.g. local 4 reads property column 2.
            switch (localColumnIndex)
            {
                case 0:
                    return getExperimentCode(sample);
                case 1:
                    return getProjectCode(sample);
                default:
                    return listSetBasedTableModel.getValueAt(rowIndex,
                            getPropertiesColumnIndex(localColumnIndex));
            }
        }
    }
}
