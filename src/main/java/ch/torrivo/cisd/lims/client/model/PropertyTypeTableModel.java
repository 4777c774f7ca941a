/*
 * Shows property types in five columns: code, label, data type description, registrator and
 * registration date, under the fixed header "Property Types". The constructor sorts the caller's
 * array in place using its natural order. Rows are then read straight from that array by index.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.properties.PropertyType;

import java.util.Arrays;
import java.util.Date;

/**
 * Table model for displaying visible information on the specified property types.
 */
public final class PropertyTypeTableModel extends ModalTableModel
{

    /**
     * This is the caller's own array, not a copy, so the sort in the constructor also reorders it
     * for the caller.
     */
    private final PropertyType[] propertyTypes;

    /**
     * Create a new instance for given property types.
     */
    public PropertyTypeTableModel(final PropertyType[] propertyTypes, final boolean prettyMode)
    {
        super(prettyMode);
        this.propertyTypes = propertyTypes;
        // Arrays.sort uses the elements' natural ordering, so PropertyType must be Comparable or
        // the sort throws ClassCastException.
        Arrays.sort(propertyTypes);
    }

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        // Index 3 is Person and index 4 is Date, matching getValueAt. Any other index, even an
        // invalid one, yields String.
        switch (columnIndex)
        {
            case 3:
                return Person.class;
            case 4:
                return Date.class;
            default:
                return String.class;
        }
    }

    /** Returns {@link FieldName#getName}. */
    public final String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.CODE.getName(prettyMode);
            case 1:
                return FieldName.LABEL.getName(prettyMode);
            case 2:
                return FieldName.DATA_TYPE.getName(prettyMode);
            case 3:
                return FieldName.REGISTRATOR.getName(prettyMode);
            case 4:
                return FieldName.REGISTRATION_DATE.getName(prettyMode);
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }

    public final int getColumnCount()
    {
        // Must match the cases 0..4 in getColumnName and getValueAt.
        return 5;
    }

    public final String getHeader()
    {
        return "Property Types";
    }

    public final int getRowCount()
    {
        return propertyTypes.length;
    }

    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        // rowIndex outside 0..length-1 throws ArrayIndexOutOfBoundsException.
        final PropertyType property = propertyTypes[rowIndex];
        switch (columnIndex)
        {
            case 0:
                return property.getCode();
            case 1:
                return property.getUserLabel();
            case 2:
                // The description is built from the whole property type object; the schema model
                // passes only the schema's property type.
                return PropertiesDescriptor.getTypeDescription(property);
            case 3:
                return property.getRegistrator();
            case 4:
                return property.getRegistrationDate();
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }
}
