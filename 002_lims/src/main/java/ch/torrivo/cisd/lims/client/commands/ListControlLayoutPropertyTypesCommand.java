/*
 * A singleton "list-control-layout-property-types" command that reuses the listing logic of
 * ListPlatePropertyTypesCommand. It is limited to the control-layout sample type and renders its
 * rows with ControlLayoutPropertyRelationTableModel.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.PropertyTypeEntityTypeRelation;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.client.model.ControlLayoutPropertyRelationTableModel;
import ch.torrivo.cisd.lims.client.model.PropertyRelationTableModel;
import ch.torrivo.cisd.lims.client.parameters.OutputTypeParameters;

public class ListControlLayoutPropertyTypesCommand extends ListPlatePropertyTypesCommand
{

    private static final String NAME = "list-control-layout-property-types";

    //
    // singleton
    //

    private static ListControlLayoutPropertyTypesCommand instance;

    ListControlLayoutPropertyTypesCommand()
    {
        // The type filter is a one-element array holding only CONTROL_LAYOUT.
        super(NAME, new SampleTypeCode[]
            { SampleTypeCode.CONTROL_LAYOUT }, true);
    }

    public static final synchronized ListControlLayoutPropertyTypesCommand getControlLayoutInstance()
    {
        if (instance == null)
        {
            instance = new ListControlLayoutPropertyTypesCommand();
        }
        return instance;
    }

    @Override
    final PropertyRelationTableModel createTableModel(final OutputTypeParameters parameters,
            final PropertyTypeEntityTypeRelation[] relations, String entityKindLabel)
    {
        // entityKindLabel is not used; only the relations and the pretty-print flag shape the
        // table.
        return new ControlLayoutPropertyRelationTableModel(relations, parameters.isPrettyPrinted());
    }

    /**
     * Returns the same lazily created instance as getControlLayoutInstance, typed as the parent
     * command.
     */
    public static synchronized ListPlatePropertyTypesCommand getInstance()
    {
        return getControlLayoutInstance();
    }

}
