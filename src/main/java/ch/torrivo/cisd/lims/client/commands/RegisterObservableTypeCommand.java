/*
 * Registers an observable type through the generic flow of AbstractRegisterEntityTypeCommand. Only
 * the entity name and the final service call differ from the other type commands.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.ILIMSService;

/**
 * Command for registering an observable type.
 */
public final class RegisterObservableTypeCommand extends AbstractRegisterEntityTypeCommand
{
    private static final String NAME = "register-observable-type";

    private static RegisterObservableTypeCommand instance;

    private RegisterObservableTypeCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized RegisterObservableTypeCommand getInstance()
    {
        if (instance == null)
        {
            instance = new RegisterObservableTypeCommand();
        }
        return instance;
    }

    @Override
    protected String getEntityName()
    {
        // Returned to the superclass as the label of this entity kind.
        return "observable";
    }

    @Override
    protected void registerEntity(final ILIMSService limsService, final String sessionToken,
            final String code, final String descriptionOrNull)
    {
        // The description may be null and is passed on as it is, together with the session token.
        limsService.registerObservableType(sessionToken, code, descriptionOrNull);
    }
}
