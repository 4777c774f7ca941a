/*
 * Shows entity property schemas as a seven-column table: code, label, data type, mandatory flag,
 * description, registrator and registration date. The constructor turns the simple schemas into
 * full schema objects through EntityPropertiesSchema and sorts them by code once. After that,
 * every row lookup is a plain index into that sorted list. getColumnName, getColumnClass and
 * getValueAt share one column layout, and getColumnCount returns its width. The prettyMode flag
 * passed to the superclass selects which form of each FieldName is used as a column name.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.properties.EntityPropertiesSchema;
import ch.torrivo.cisd.lims.base.properties.EntityPropertySchema;
import ch.torrivo.cisd.lims.base.properties.IEntityPropertiesSchema;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityPropertySchema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Table model for displaying a set of property types associated to an entity 
 */
public final class PropertySchemaTableModel extends ModalTableModel
{

    /**
     * Caption supplied by the caller and returned unchanged by getHeader.
     */
    private final String header;

    /**
     * Rows in code order, built once in the constructor, so row i is always the i-th schema after
     * sorting.
     */
    private final List<EntityPropertySchema> schemas;

    /**
     * Create a new instance for given property schemas.
     */
    public PropertySchemaTableModel(final SimpleEntityPropertySchema[] simpleSchemas,
            final String header, final boolean prettyMode)
    {
        super(prettyMode);
        this.header = header;
        // The conversion and sort happen here, once, so the row order stays fixed between repaints
        // and repeated getValueAt calls.
        schemas = translate(simpleSchemas);
    }

    /**
     * Builds one EntityPropertySchema per name from getAllNames of the combined schema, then sorts
     * the list by code.
     */
    private final static List<EntityPropertySchema> translate(
            final SimpleEntityPropertySchema[] simpleSchemas)
    {
        final IEntityPropertiesSchema schema = EntityPropertiesSchema.createFromSimple(simpleSchemas);
        final List<EntityPropertySchema> list = new ArrayList<EntityPropertySchema>();
        for (final String name : schema.getAllNames())
        {
            list.add(schema.getPropertySchema(name));
        }
        // Codes are compared with String.compareTo, which is case-sensitive: a code "Z" sorts
        // before "a" because uppercase letters have lower char values. Every code must be non-null
        // for the comparison to run.
        Collections.sort(list, new Comparator<EntityPropertySchema>()
            {
                public final int compare(final EntityPropertySchema s1,
                        final EntityPropertySchema s2)
                {
                    return s1.getCode().compareTo(s2.getCode());
                }
            });
        return list;
    }

    // /////////////////////
    // TableModel
    // /////////////////////

    /** Returns {@link FieldName#getName}. */
    public String getColumnName(final int columnIndex)
    {
        // The index order here must match getValueAt and getColumnClass: 0 code, 1 label, 2 data
        // type, 3 mandatory, 4 description, 5 registrator, 6 registration date.
        switch (columnIndex)
        {
            case 0:
                return FieldName.CODE.getName(prettyMode);
            case 1:
                return FieldName.LABEL.getName(prettyMode);
            case 2:
                return FieldName.DATA_TYPE.getName(prettyMode);
            case 3:
                return FieldName.MANDATORY.getName(prettyMode);
            case 4:
                return FieldName.DESCRIPTION.getName(prettyMode);
            case 5:
                return FieldName.REGISTRATOR.getName(prettyMode);
            case 6:
                return FieldName.REGISTRATION_DATE.getName(prettyMode);
            default:
                // Indexes outside 0..6 are rejected rather than given an empty name.
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        // Column classes mirror the values getValueAt returns: index 3 is Boolean, 5 is Person, 6
        // is Date. The default gives String for every other index, including out-of-range ones,
        // without throwing.
        switch (columnIndex)
        {
            case 3:
                return Boolean.class;
            case 5:
                return Person.class;
            case 6:
                return Date.class;
            default:
                return String.class;
        }
    }

    public final String getHeader()
    {
        return header;
    }

    public final int getColumnCount()
    {
        // Must equal the number of cases in getColumnName and getValueAt (indexes 0..6).
        return 7;
    }

    public final int getRowCount()
    {
        return schemas.size();
    }

    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        // rowIndex must lie in 0..getRowCount()-1; List.get throws IndexOutOfBoundsException
        // otherwise.
        final EntityPropertySchema schema = schemas.get(rowIndex);
        switch (columnIndex)
        {
            case 0:
                return schema.getCode();
            case 1:
                return schema.getUserLabel();
            case 2:
                // The data type column holds text built from the schema's property type, which
                // matches the String class declared for index 2.
                return PropertiesDescriptor.getTypeDescription(schema.getPropertyType());
            case 3:
                // The mandatory flag backs the Boolean-class column at index 3.
                return schema.getIsMandatory();
            case 4:
                return schema.getDescription();
            case 5:
                return schema.getRegistrator();
            case 6:
                return schema.getRegistrationDate();
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }
}
