/*
 * Registers a material type through the generic flow of AbstractRegisterEntityTypeCommand. Only
 * the entity name and the final service call differ from the other type commands.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.ILIMSService;

/**
 * Command for registering a material type.
 */
public final class RegisterMaterialTypeCommand extends AbstractRegisterEntityTypeCommand
{
    private static final String NAME = "register-material-type";

    private static RegisterMaterialTypeCommand instance;

    private RegisterMaterialTypeCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized RegisterMaterialTypeCommand getInstance()
    {
        if (instance == null)
        {
            instance = new RegisterMaterialTypeCommand();
        }
        return instance;
    }

    @Override
    protected String getEntityName()
    {
        // Returned to the superclass as the label of this entity kind.
        return "material";
    }

    @Override
    protected void registerEntity(final ILIMSService limsService, final String sessionToken,
            final String code, final String descriptionOrNull)
    {
        // The description may be null and is passed on as it is, together with the session token.
        limsService.registerMaterialType(sessionToken, code, descriptionOrNull);
    }
}
