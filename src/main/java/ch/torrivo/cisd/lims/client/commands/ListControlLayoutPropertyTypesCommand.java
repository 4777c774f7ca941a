/*
 * Provides the property-type listing command for control layouts by reusing the plate
 * property-type command with the control layout sample type and a control-layout table model. A
 * single lazily created instance is shared, and both static accessors return it. Building the
 * table model is the only behaviour it changes.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.PropertyTypeEntityTypeRelation;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.client.model.ControlLayoutPropertyRelationTableModel;
import ch.torrivo.cisd.lims.client.model.PropertyRelationTableModel;
import ch.torrivo.cisd.lims.client.parameters.OutputTypeParameters;

/**
 * Command for displaying property types for control layout.
 */
public class ListControlLayoutPropertyTypesCommand extends ListPlatePropertyTypesCommand
{
    private static final String NAME = "list-control-layout-property-types";

    /** Cached instance. */
    private static ListControlLayoutPropertyTypesCommand instance;

    /**
     * Package-private rather than private. It fixes the sample type to CONTROL_LAYOUT, which the
     * base command receives together with the command name.
     */
    ListControlLayoutPropertyTypesCommand()
    {
        super(NAME, SampleTypeCode.CONTROL_LAYOUT);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized ListControlLayoutPropertyTypesCommand getControlLayoutInstance()
    {
        // The instance is created lazily under the class lock, so concurrent first calls still
        // produce one instance.
        if (instance == null)
        {
            instance = new ListControlLayoutPropertyTypesCommand();
        }
        return instance;
    }

    @Override
    final PropertyRelationTableModel createTableModel(OutputTypeParameters parameters, PropertyTypeEntityTypeRelation[] relations,
            String entityKindLabel)
    {
        // The entity kind label is not used; only the relations and the pretty-print flag reach
        // the control-layout model.
        return new ControlLayoutPropertyRelationTableModel(relations, parameters.isPrettyPrinted());
    }

    /**
     * Returns the singleton.
     */
    public static synchronized ListPlatePropertyTypesCommand getInstance()
    {
        // Declared with the base command type; returns the same cached instance as
        // getControlLayoutInstance.
        return getControlLayoutInstance();
    }
}
