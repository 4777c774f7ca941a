/*
 * Registers a file format type through the generic flow of AbstractRegisterEntityTypeCommand. Only
 * the entity name and the final service call differ from the other type commands.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.ILIMSService;

/**
 * Command for registering a file format type.
 */
public final class RegisterFileFormatTypeCommand extends AbstractRegisterEntityTypeCommand
{
    private static final String NAME = "register-file-format-type";

    private static RegisterFileFormatTypeCommand instance;

    private RegisterFileFormatTypeCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized RegisterFileFormatTypeCommand getInstance()
    {
        if (instance == null)
        {
            instance = new RegisterFileFormatTypeCommand();
        }
        return instance;
    }

    @Override
    protected String getEntityName()
    {
        // Returned to the superclass as the label of this entity kind.
        return "file-format";
    }

    @Override
    protected void registerEntity(final ILIMSService limsService, final String sessionToken,
            final String code, final String descriptionOrNull)
    {
        // The description may be null and is passed on as it is, together with the session token.
        limsService.registerFileFormatType(sessionToken, code, descriptionOrNull);
    }
}
