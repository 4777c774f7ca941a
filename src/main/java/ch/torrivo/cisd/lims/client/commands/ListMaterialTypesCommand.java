/*
 * Lists material types through the generic type-listing command. It supplies listTypes, which asks
 * the service for material types using the session token, and getNameOfType, whose label is
 * "material". A single instance is created lazily under the class lock.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.IEntityType;
import ch.torrivo.cisd.lims.base.ILIMSService;

/**
 * Command for listing material types.
 */
public final class ListMaterialTypesCommand extends AbstractListTypesCommand
{
    private static final String NAME = "list-material-types";

    /** Cached instance. */
    private static ListMaterialTypesCommand instance;

    private ListMaterialTypesCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized ListMaterialTypesCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListMaterialTypesCommand();
        }
        return instance;
    }

    @Override
    protected String getNameOfType()
    {
        return "material";
    }

    @Override
    protected IEntityType[] listTypes(final ILIMSService limsService, final String sessionToken)
    {
        // The session token is passed unchanged to the service, and the returned array is handed
        // back as is.
        return limsService.listMaterialTypes(sessionToken);
    }

}
