/*
 * Registers an experiment type through the generic flow of AbstractRegisterEntityTypeCommand. Only
 * the entity name and the final service call differ from the other type commands.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.ILIMSService;

/**
 * Command for registering an experiment type.
 */
public final class RegisterExperimentTypeCommand extends AbstractRegisterEntityTypeCommand
{
    private static final String NAME = "register-experiment-type";

    private static RegisterExperimentTypeCommand instance;

    private RegisterExperimentTypeCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized RegisterExperimentTypeCommand getInstance()
    {
        if (instance == null)
        {
            instance = new RegisterExperimentTypeCommand();
        }
        return instance;
    }

    @Override
    protected String getEntityName()
    {
        // Returned to the superclass as the label of this entity kind.
        return "experiment";
    }

    @Override
    protected void registerEntity(final ILIMSService limsService, final String sessionToken,
            final String code, final String descriptionOrNull)
    {
        // The description may be null and is passed on as it is, together with the session token.
        limsService.registerExperimentType(sessionToken, code, descriptionOrNull);
    }
}
