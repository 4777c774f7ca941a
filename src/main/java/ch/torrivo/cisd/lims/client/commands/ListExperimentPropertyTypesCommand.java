/*
 * Lists experiment property types by running the generic entity property-type command with
 * EntityKind.EXPERIMENT. The single instance is created lazily on the first getInstance call under
 * the class lock.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.properties.EntityKind;

/**
 * Command for displaying experiment property types.
 */
public class ListExperimentPropertyTypesCommand extends AbstractListEntityPropertyTypesCommand
{
    private static final String NAME = "list-experiment-property-types";

    /** Cached instance. */
    private static ListExperimentPropertyTypesCommand instance;

    /**
     * Package-private, so code in this package can construct instances outside getInstance.
     */
    ListExperimentPropertyTypesCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized ListExperimentPropertyTypesCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListExperimentPropertyTypesCommand();
        }
        return instance;
    }

    @Override
    final EntityKind getEntityKind()
    {
        return EntityKind.EXPERIMENT;
    }
}
