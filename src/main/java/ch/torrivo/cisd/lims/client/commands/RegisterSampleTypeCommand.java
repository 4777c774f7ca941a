/*
 * Registers a sample type through the generic flow of AbstractRegisterEntityTypeCommand. Only the
 * entity name and the final service call differ from the other type commands.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.ILIMSService;

/**
 * Command for registering a sample type.
 */
public final class RegisterSampleTypeCommand extends AbstractRegisterEntityTypeCommand
{
    private static final String NAME = "register-sample-type";

    private static RegisterSampleTypeCommand instance;

    private RegisterSampleTypeCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized RegisterSampleTypeCommand getInstance()
    {
        if (instance == null)
        {
            instance = new RegisterSampleTypeCommand();
        }
        return instance;
    }

    @Override
    protected String getEntityName()
    {
        // Returned to the superclass as the label of this entity kind.
        return "sample";
    }

    @Override
    protected void registerEntity(final ILIMSService limsService, final String sessionToken,
            final String code, final String descriptionOrNull)
    {
        // The description may be null and is passed on as it is, together with the session token.
        limsService.registerSampleType(sessionToken, code, descriptionOrNull);
    }
}
