/*
 * Presents BaseExperiment objects as table rows with seven fixed columns, followed by one column
 * for each property name the ListSet reports as non-empty. At construction the properties of all
 * rows are gathered into a ListSet, keyed by user label in pretty mode or by code otherwise, and
 * columnsOrder fixes the order of the property columns. Column indexes below seven go to
 * getFixedValueAt and getFixedColumnName. Higher indexes are shifted down by seven to pick a
 * property name, whose value for the row is looked up in the ListSet.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.BaseExperiment;
import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.ListSet;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.util.Date;

/**
 * A {@link TableModel} view on an array of {@link BaseExperiment} objects.
 * 
 */
public final class BaseExperimentTableModel extends ModalTableModel
{
    private final BaseExperiment[] experiments;

    private final ListSet properties;

    private final String[] columnsOrder;

    private final String header;

    /**
     * Must match the seven cases in getFixedValueAt and getFixedColumnName and the indexes used in
     * getColumnClass. Property column i sits at table index i + 7.
     */
    private static final int FIXED_COLUMNS_NUMBER = 7;

    public BaseExperimentTableModel(final BaseExperiment[] experiments,
            final String header, final boolean prettyMode)
    {
        super(prettyMode);
        this.experiments = experiments;
        this.header = header;
        // createTable reads prettyMode, which the superclass constructor has received above.
        // columnsOrder is then taken from the filled table, so it must come after this line.
        properties = createTable(experiments);
        columnsOrder = properties.getNamesOfNonEmptyColumns().toArray(new String[0]);
    }

    private final ListSet createTable(final BaseExperiment[] baseExperiments)
    {
        final ListSet table = new ListSet();
        for (int row = 0; row < baseExperiments.length; row++)
        {
            final SimpleEntityProperty[] simpleEntityProperties =
                    baseExperiments[row].getProperties();
            // A row without properties adds nothing, so it has no entries in any property column.
            if (simpleEntityProperties != null)
            {
                for (SimpleEntityProperty property : simpleEntityProperties)
                {
                    // The same key later becomes the column name, so a property lands in the
                    // column named by its label or code. Two properties with the same label in
                    // pretty mode share one key.
                    final String name = prettyMode ? property.getUserLabel() : property.getCode();
                    table.addToList(name, row, property.getUntypedValue());
                }
            }
        }
        return table;
    }

    //
    // IBlockTableModel
    //

    protected final Object getFixedValueAt(final int rowIndex, final int columnIndex)
    {
        // Callers must pass only fixed indexes here; getValueAt ensures this by comparing against
        // getFixedColumnsNumber first.
        assert columnIndex < getFixedColumnsNumber();

        final BaseExperiment experiment = experiments[rowIndex];
        switch (columnIndex)
        {
            case 0:
                return experiment.getProject().getCode();
            case 1:
                return experiment.getCode();
            case 2:
                return experiment.isInvalidated();
            case 3:
                return experiment.getStudyObject().getCode();
            case 4:
                return experiment.getRegistrator();
            case 5:
                return experiment.getRegistrationDate();
            case 6:
                return experiment.getLastDataSetDate();
            default:
                throw new IllegalArgumentException(String.format("columnIndex '%s' not allowed.",
                        columnIndex));
        }
    }

    protected final String getPropertyLabel(final int columnIndex)
    {
        final int propertyIndex = getPropertyIndex(columnIndex);
        return columnsOrder[propertyIndex];
    }

    private final int getPropertyIndex(final int columnIndex)
    {
        // For example, column 9 maps to property index 2, the third entry of columnsOrder.
        return columnIndex - FIXED_COLUMNS_NUMBER;
    }

    protected final int getFixedColumnsNumber()
    {
        return FIXED_COLUMNS_NUMBER;
    }

    private final String getPropertyName(final int columnIndex)
    {
        final int propertyIndex = getPropertyIndex(columnIndex);
        return columnsOrder[propertyIndex];
    }

    /** {@inheritDoc} */
    public final String getColumnName(final int columnIndex)
    {
        if (columnIndex < getFixedColumnsNumber())
        {
            return getFixedColumnName(columnIndex);
        } else
        {
            return getPropertyLabel(columnIndex);
        }
    }

    protected String getFixedColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.PROJECT_CODE.getName(prettyMode);
            case 1:
                return FieldName.CODE.getName(prettyMode);
            case 2:
                return FieldName.INVALIDATED.getName(prettyMode);
            case 3:
                return FieldName.STUDY_OBJECT.getName(prettyMode);
            case 4:
                return FieldName.REGISTRATOR.getName(prettyMode);
            case 5:
                return FieldName.REGISTRATION_DATE.getName(prettyMode);
            case 6:
                return FieldName.LAST_DATASET_DATE.getName(prettyMode);
            default:
                throw new IllegalArgumentException(String.format("columnIndex '%s' not allowed.",
                        columnIndex));
        }
    }

    //
    // TO AbstractTableModel INTERFACE
    //

    /** {@inheritDoc} */
    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        // These types apply to the fixed columns only. Every property column, index 7 and above,
        // falls to the default and is reported as String, whatever the type of its stored value.
        switch (columnIndex)
        {
            case 2:
                return Boolean.class;
            case 4:
                return Person.class;
            case 5:
            case 6:
                return Date.class;
            default:
                return String.class;
        }
    }

    //
    // TO ITableModel INTERFACE
    //

    /** {@inheritDoc} */
    public final int getColumnCount()
    {
        // The count depends only on columnsOrder, so it is fixed once the constructor has run.
        return getFixedColumnsNumber() + columnsOrder.length;
    }

    /**
     * Returns the header of the table.
     */
    public final String getHeader()
    {
        return header;
    }

    /** {@inheritDoc} */
    public final int getRowCount()
    {
        return experiments.length;
    }

    //
    // TableModel interface
    //

    /** {@inheritDoc} */
    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        assertColumnIndex(columnIndex);
        if (columnIndex < getFixedColumnsNumber())
        {
            return getFixedValueAt(rowIndex, columnIndex);
        } else
        {
            // The name comes from columnsOrder, the same source as getColumnName, so the value
            // found always belongs to the column's header.
            final String name = getPropertyName(columnIndex);
            return properties.tryGetValueAt(name, rowIndex);
        }
    }
}
