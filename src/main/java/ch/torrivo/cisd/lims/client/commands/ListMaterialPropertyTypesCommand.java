/*
 * Lists material property types by running the generic entity property-type command with
 * EntityKind.MATERIAL. The single instance is created lazily on the first getInstance call under
 * the class lock.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.properties.EntityKind;

/**
 * Command for displaying material property types.
 */
public class ListMaterialPropertyTypesCommand extends AbstractListEntityPropertyTypesCommand
{
    private static final String NAME = "list-material-property-types";

    /** Cached instance. */
    private static ListMaterialPropertyTypesCommand instance;

    /**
     * Package-private, so code in this package can construct instances outside getInstance.
     */
    ListMaterialPropertyTypesCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized ListMaterialPropertyTypesCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListMaterialPropertyTypesCommand();
        }
        return instance;
    }

    @Override
    final EntityKind getEntityKind()
    {
        return EntityKind.MATERIAL;
    }
}
