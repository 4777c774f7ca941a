/*
 * Shows materials as rows, with three fixed columns (code, registrator, registration date)
 * followed by one column per non-empty property name. The constructor collects every material's
 * properties into a ListSet keyed by property name. It uses the user label in pretty mode and the
 * code otherwise, and records the set's non-empty column names in a fixed array. Column indexes
 * from 3 upward are shifted down by three into that array. Each property cell is then looked up in
 * the ListSet by name and row index.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.ListSet;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.PlainMaterial;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.util.Date;

/**
 * The dynamic table model for <code>PlainMaterial</code> list.
 */
public final class PlainMaterialTableModel extends ModalTableModel
{
    /**
     * Count of leading columns handled by getFixedColumnName and the first cases of getValueAt;
     * property columns start at this index.
     */
    private final static int FIXED_COLUMNS_NUMBER = 3;

    private final PlainMaterial[] materials;

    private final String header;

    private final ListSet properties;

    /**
     * Property column names in the order the ListSet reports them, taken without sorting.
     */
    private final String[] columnsOrder;

    /**
     * Creates an instance for the specified materials.
     * 
     * @param materials The materials.
     * @param header The table header.
     * @param prettyMode Should pretty mode be applied.
     */
    public PlainMaterialTableModel(final PlainMaterial[] materials,
            final String header, final boolean prettyMode)
    {
        super(prettyMode);
        this.materials = materials;
        this.header = header;
        // createTable reads prettyMode, which super has already set.
        this.properties = createTable(materials);
        // getColumnCount and getPropertyIndex depend on the length of this array.
        this.columnsOrder =
                properties.getNamesOfNonEmptyColumns().toArray(new String[0]);
    }

    /**
     * Each property value is put under its column name into the row of its material, which row
     * lookups in getValueAt rely on.
     */
    private final ListSet createTable(final PlainMaterial[] plainMaterials)
    {
        final ListSet table = new ListSet();
        for (int row = 0; row < plainMaterials.length; row++)
        {
            for (final SimpleEntityProperty property : plainMaterials[row].getProperties())
            {
                // The column key depends on the mode, so the same property appears under different
                // column names in pretty and code mode.
                final String name =
                        prettyMode ? property.getUserLabel() : property.getCode();
                // The material's array position is the row key, matching the rowIndex later passed
                // to tryGetValueAt.
                table.addToList(name, row, property.getUntypedValue());
            }
        }
        return table;
    }

    /** Converts table column index into the index of <code>properties</code> list. */
    private final int getPropertyIndex(final int columnIndex)
    {
        // Example: with 2 property columns, column 3 maps to 0, column 4 to 1, and column 5 is
        // rejected. A negative column index passes this check and fails later at the array access
        // in getPropertyName.
        final int propertyIndex = columnIndex - FIXED_COLUMNS_NUMBER;
        if (propertyIndex >= columnsOrder.length)
        {
            throw new IllegalArgumentException("columnIndex '" + columnIndex
                    + "' not allowed.");
        }
        return propertyIndex;
    }

    private final String getPropertyName(final int columnIndex)
    {
        final int propertyIndex = getPropertyIndex(columnIndex);
        return columnsOrder[propertyIndex];
    }

    //
    // AbstractTableModel
    //

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        switch (columnIndex)
        {
            // Fixed columns 1 and 2 are registrator and date; all property columns are reported as
            // String whatever their value type.
            case 1:
                return Person.class;
            case 2:
                return Date.class;
            default:
                return String.class;
        }
    }

    @Override
    public final int getColumnCount()
    {
        return FIXED_COLUMNS_NUMBER + columnsOrder.length;
    }

    @Override
    public final String getColumnName(final int columnIndex)
    {
        if (columnIndex < FIXED_COLUMNS_NUMBER)
        {
            return getFixedColumnName(columnIndex);
        } else
        {
            return getPropertyName(columnIndex);
        }
    }

    protected String getFixedColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.CODE.getName(prettyMode);
            case 1:
                return FieldName.REGISTRATOR.getName(prettyMode);
            case 2:
                return FieldName.REGISTRATION_DATE.getName(prettyMode);
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }

    @Override
    public final String getHeader()
    {
        return header;
    }

    @Override
    public final int getRowCount()
    {
        return materials.length;
    }

    @Override
    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        final PlainMaterial material = materials[rowIndex];
        switch (columnIndex)
        {
            case 0:
                return material.getCode();
            case 1:
                return material.getRegistrator();
            case 2:
                return material.getRegistrationDate();
            default:
                // A property column is resolved through columnsOrder to a name, then to the value
                // stored for this material's row.
                final String name = getPropertyName(columnIndex);
                return properties.tryGetValueAt(name, rowIndex);
        }
    }
}
