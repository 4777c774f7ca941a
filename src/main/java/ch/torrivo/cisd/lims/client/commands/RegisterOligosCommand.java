/*
 * Registers oligos through AbstractRegisterMaterialCommand. This class supplies the material type
 * and makes the inhibitor required.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.EntityType;

/**
 * Command for registering oligos, each inhibiting the gene given in its <code>inhibitor_code</code>
 * column.
 */
public final class RegisterOligosCommand extends AbstractRegisterMaterialCommand
{
    private static final String NAME = "register-oligos";

    private static RegisterOligosCommand instance;

    private RegisterOligosCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized RegisterOligosCommand getInstance()
    {
        if (instance == null)
        {
            instance = new RegisterOligosCommand();
        }
        return instance;
    }

    @Override
    protected EntityType getMaterialType()
    {
        // Returns a fresh EntityType with code "OLIGO" and description "oligos" on every call.
        final EntityType materialType = new EntityType();
        materialType.setCode("OLIGO");
        materialType.setDescription("oligos");
        return materialType;
    }

    @Override
    protected boolean isInhibitorMandatory()
    {
        // Returning true tells the superclass that the inhibitor is mandatory for every oligo
        // line.
        return true;
    }
}
