/*
 * Registers genes through AbstractRegisterMaterialCommand; this class only supplies the material
 * type.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.EntityType;

/**
 * Command for registering genes.
 */
public final class RegisterGenesCommand extends AbstractRegisterMaterialCommand
{
    private static final String NAME = "register-genes";

    private static RegisterGenesCommand instance;

    private RegisterGenesCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized RegisterGenesCommand getInstance()
    {
        // Synchronized, so concurrent first calls still create only one instance.
        if (instance == null)
        {
            instance = new RegisterGenesCommand();
        }
        return instance;
    }

    @Override
    protected EntityType getMaterialType()
    {
        // Builds a new EntityType on each call with code "GENE" and description "genes", so no
        // caller shares or changes another caller's instance.
        final EntityType materialType = new EntityType();
        materialType.setCode("GENE");
        materialType.setDescription("genes");
        return materialType;
    }
}
