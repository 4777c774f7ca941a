/*
 * Shows SampleComponent objects as a two-column table of component code and material code, with an
 * empty header. Column names come from FieldName according to prettyMode, and each row reads from
 * the component at the same index.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.SampleComponent;

/**
 * A {@link ITableModel} view on an array of {@link SampleComponent} objects.
 * 
 */
public final class ControlLayoutTableModel extends ModalTableModel
{
    private final SampleComponent[] components;

    public ControlLayoutTableModel(final SampleComponent[] components, final boolean prettyMode)
    {
        super(prettyMode);
        this.components = components;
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

    /** {@inheritDoc} */
    public final int getColumnCount()
    {
        // Must agree with getColumnName and getValueAt, which accept only indexes 0 and 1.
        return 2;
    }

    /** {@inheritDoc} */
    public final String getHeader()
    {
        // The header is always the empty string; none is passed in.
        return "";
    }

    /** {@inheritDoc} */
    public final int getRowCount()
    {
        return components.length;
    }

    /** {@inheritDoc} */
    public String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.CODE.getName(prettyMode);
            case 1:
                return FieldName.MATERIAL_CODE.getName(prettyMode);
            default:
                throw new IllegalArgumentException(String.format("columnIndex '%s' not allowed.",
                        columnIndex));
        }
    }

    /** {@inheritDoc} */
    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        final SampleComponent component = components[rowIndex];
        switch (columnIndex)
        {
            case 0:
                return component.getCode();
            case 1:
                // The material code is reached through the component's material batch and then its
                // material, so both must be set for every component shown.
                return component.getMaterialBatch().getMaterial().getCode();
            default:
                throw new IllegalArgumentException(String.format("columnIndex '%s' not allowed.",
                        columnIndex));
        }
    }
}
