/*
 * Shows samples in three column groups. First come the twelve basic columns from an embedded
 * SampleBasicTableModel. Then come two fixed columns for experiment code and project code. Last
 * are property columns served by a ListSetBasedTableModel, built from every property of every
 * sample. Each TableModel method first sends indexes below the basic count to the basic model.
 * Otherwise it subtracts that count to get a local index, where 0 is experiment, 1 is project and
 * local minus 2 is the property column. For example, global 14 becomes local 2, which is property
 * column 0. The header and row count come from the basic model.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.ListSet;
import ch.torrivo.cisd.lims.base.Procedure;
import ch.torrivo.cisd.lims.base.Project;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

/**
 * Table model for displaying information on the specified samples.
 */
public final class SampleTableModel extends ModalTableModel
{

    /** The number of non-dynamic columns following the basic columns. */
    private final static int EXTRA_FIXED_COLUMN_COUNT = 2;

    /**
     * Built in the constructor from the properties ListSet. Its column indexes start at 0 and sit
     * after getFixedColumnsCount() global columns.
     */
    private final ListSetBasedTableModel listSetBasedTableModel;

    /**
     * Supplies the first basicTable.getColumnCount() columns, the header and the row count.
     */
    private final SampleBasicTableModel basicTable;

    /**
     * The same array handed to basicTable, so a row index means the same sample in both. It is
     * used to derive the experiment and project columns.
     */
    private final Sample[] samples;

    /**
     * Create a new instance for given samples.
     */
    public SampleTableModel(final Sample[] samples, final String header, final boolean prettyMode)
    {
        super(prettyMode);
        this.basicTable = new SampleBasicTableModel(samples, header, prettyMode);
        this.samples = samples;
        this.listSetBasedTableModel =
                new ListSetBasedTableModel(header, createPropertiesListSet(samples, prettyMode));
    }

    /**
     * Converts a global index to one counted from the end of the basic block. With 12 basic
     * columns, index 13 becomes 1, the project column.
     */
    private int getLocalColumnIndex(final int columnIndex)
    {
        return columnIndex - basicTable.getColumnCount();
    }

    /**
     * Records each property value with the index of its sample, so the property model can place it
     * in the matching row. Samples whose properties are null add nothing for their row.
     */
    private final static ListSet createPropertiesListSet(final Sample[] samples,
            final boolean prettyMode)
    {
        final ListSet table = new ListSet();
        for (int row = 0; row < samples.length; row++)
        {
            final SimpleEntityProperty[] properties = samples[row].getProperties();
            if (properties != null)
            {
                for (SimpleEntityProperty property : properties)
                {
                    // The property key is the user label in pretty mode and the code otherwise, so
                    // the mode decides which properties share a column name.
                    final String name =
                            prettyMode ? property.getUserLabel() : property.getCode();
                    table.addToList(name, row, property.getUntypedValue());
                }
            }
        }
        return table;
    }

    private final static String getExperimentCode(final Sample sample)
    {
        final Experiment experiment = tryGetExperiment(sample);
        // Returns null when the sample has no procedure or the procedure has no experiment.
        return experiment == null ? null : experiment.getCode();
    }

    private final static Experiment tryGetExperiment(final Sample sample)
    {
        final Procedure procedure = sample.getProcedure();
        return procedure != null ? procedure.getExperiment() : null;
    }

    /**
     * Returns null as soon as any link in sample, procedure, experiment, project is missing.
     */
    private final static String getProjectCode(final Sample sample)
    {
        final Experiment e = tryGetExperiment(sample);
        if (e != null)
        {
            final Project project = e.getProject();
            if (project != null)
            {
                return project.getCode();
            }
        }
        return null;
    }

    // Methods dealing with special fixed columns
    private int getFixedColumnsCount()
    {
        // With 12 basic columns this gives 14, the global index of the first property column.
        return basicTable.getColumnCount() + EXTRA_FIXED_COLUMN_COUNT;
    }

    /** Returns the column index within the properties table, given the local column index. */
    private int getPropertiesColumnIndex(final int localColumnIndex)
    {
        // For example, local index 3 maps to property column 1.
        return localColumnIndex - EXTRA_FIXED_COLUMN_COUNT;
    }

    // /////////////////////
    // TableModel
    // /////////////////////

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        assertColumnIndex(columnIndex);
        // Indexes in the basic range are passed on unchanged, since both models share that layout.
        if (columnIndex < basicTable.getColumnCount())
        {
            return basicTable.getColumnClass(columnIndex);
        }
        // Dynamic columns
        final int localColumnIndex = getLocalColumnIndex(columnIndex);
        if (localColumnIndex < EXTRA_FIXED_COLUMN_COUNT)
        {
            return String.class; // Experiment and project columns are always String.
        }
        // The property model decides the class of each property column.
        return listSetBasedTableModel.getColumnClass(getPropertiesColumnIndex(localColumnIndex));
    }

    /** Returns {@link FieldName#getName}. */
    public final String getColumnName(final int columnIndex)
    {
        assertColumnIndex(columnIndex);
        if (columnIndex < basicTable.getColumnCount())
        {
            return basicTable.getColumnName(columnIndex);
        }
        // Dynamic columns
        final int localColumnIndex = getLocalColumnIndex(columnIndex);
        if (localColumnIndex < EXTRA_FIXED_COLUMN_COUNT)
        {
            // Local index 0 names the experiment column and 1 names the project column.
            return getFixedColumnName(localColumnIndex);
        }
        return listSetBasedTableModel.getColumnName(getPropertiesColumnIndex(localColumnIndex));
    }

    private String getFixedColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.EXPERIMENT.getName(prettyMode);
            case 1:
                return FieldName.PROJECT.getName(prettyMode);
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }

    public final int getColumnCount()
    {
        // With no properties at all, the count is just the 14 fixed columns.
        return (listSetBasedTableModel.getColumnCount() + getFixedColumnsCount());
    }

    public final String getHeader()
    {
        return basicTable.getHeader();
    }

    public final int getRowCount()
    {
        // Rows equal the sample count held by the basic model.
        return basicTable.getRowCount();
    }

    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        assertColumnIndex(columnIndex);
        if (columnIndex < basicTable.getColumnCount())
        {
            return basicTable.getValueAt(rowIndex, columnIndex);
        }
        // Dynamic columns
        final Sample sample = samples[rowIndex];
        final int localColumnIndex = getLocalColumnIndex(columnIndex);
        switch (localColumnIndex)
        {
            case 0:
                return getExperimentCode(sample);
            case 1:
                return getProjectCode(sample);
            default:
                // rowIndex is passed on unchanged because createPropertiesListSet keyed each value
                // by the same sample index.
                return listSetBasedTableModel.getValueAt(rowIndex,
                        getPropertiesColumnIndex(localColumnIndex));
        }
    }
}
