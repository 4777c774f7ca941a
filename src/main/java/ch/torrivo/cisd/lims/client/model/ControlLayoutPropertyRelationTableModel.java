/*
 * Extends PropertyRelationTableModel with a six-column layout and a null header, replacing column
 * 3 with a mandatory flag taken from the row's entity-type relations. Every other column keeps the
 * superclass name, class and value.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.EntityTypeMandatorilyRelation;
import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.PropertyTypeEntityTypeRelation;

/**
 * A {@link PropertyRelationTableModel} specific for control layouts.
 * 
 */
public final class ControlLayoutPropertyRelationTableModel extends PropertyRelationTableModel
{
    public ControlLayoutPropertyRelationTableModel(final PropertyTypeEntityTypeRelation[] relations,
            final boolean prettyMode)
    {
        super(relations, null, prettyMode);
    }

    //
    // PropertyRelationTableModel
    //

    /** {@inheritDoc} */
    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 3:
                return Boolean.class;
            default:
                return super.getColumnClass(columnIndex);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final int getColumnCount()
    {
        return 6;
    }

    /** {@inheritDoc} */
    @Override
    public final String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 3:
                return FieldName.MANDATORY.getName(prettyMode);
            default:
                return super.getColumnName(columnIndex);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        final EntityTypeMandatorilyRelation[] entityTypeRelations =
                relations[rowIndex].getRelations();
        final int length = entityTypeRelations.length;
        // Each row is expected to hold at most one entity-type relation. With assertions disabled,
        // any extra relations are ignored and only the first one is read.
        assert length < 2 : "Only 0 or 1 is expected here.";
        switch (columnIndex)
        {
            case 3:
                // An empty relation array yields null rather than false, so the cell can show no
                // value. Otherwise the first relation's isMandatory is autoboxed to Boolean,
                // matching getColumnClass.
                return length == 0 ? null : entityTypeRelations[0].isMandatory();
            default:
                return super.getValueAt(rowIndex, columnIndex);
        }
    }
}
