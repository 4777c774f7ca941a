/*
 * Registers reinfection plates by passing the command name, the labels "reinfection" and "cell"
 * and the sample type REINFECT_PLATE to AbstractRegisterPlatesCommand, which does all the work.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.SampleTypeCode;

/**
 * Command for registering reinfection plates derived from cell plates.
 */
public final class RegisterReinfectionPlatesCommand extends AbstractRegisterPlatesCommand
{
    private static final String NAME = "register-reinfection-plates";

    private static RegisterReinfectionPlatesCommand instance;

    private RegisterReinfectionPlatesCommand()
    {
        super(NAME, "reinfection", SampleTypeCode.REINFECT_PLATE, "cell");
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized RegisterReinfectionPlatesCommand getInstance()
    {
        // Synchronized, so concurrent first calls still create only one instance.
        if (instance == null)
        {
            instance = new RegisterReinfectionPlatesCommand();
        }
        return instance;
    }
}
