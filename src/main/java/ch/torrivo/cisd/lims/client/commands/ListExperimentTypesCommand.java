/*
 * Lists experiment types through the generic type-listing command. It supplies listTypes, which
 * asks the service for experiment types using the session token, and getNameOfType, whose label is
 * "experiment". A single instance is created lazily under the class lock.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.IEntityType;
import ch.torrivo.cisd.lims.base.ILIMSService;

/**
 * Command for listing experiment types.
 */
public final class ListExperimentTypesCommand extends AbstractListTypesCommand
{
    private static final String NAME = "list-experiment-types";

    /** Cached instance. */
    private static ListExperimentTypesCommand instance;

    private ListExperimentTypesCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized ListExperimentTypesCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListExperimentTypesCommand();
        }
        return instance;
    }

    @Override
    protected String getNameOfType()
    {
        return "experiment";
    }

    @Override
    protected IEntityType[] listTypes(ILIMSService limsService, String sessionToken)
    {
        // The session token is passed unchanged to the service, and the returned array is handed
        // back as is.
        return limsService.listExperimentTypes(sessionToken);
    }

}
