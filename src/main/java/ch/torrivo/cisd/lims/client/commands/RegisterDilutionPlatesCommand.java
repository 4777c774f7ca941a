/*
 * Registers dilution plates by passing the command name, the labels "dilution" and "master" and
 * the sample type DILUTION_PLATE to AbstractRegisterPlatesCommand, which does all the work.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.SampleTypeCode;

/**
 * Command for registering dilution plates derived from master plates.
 */
public final class RegisterDilutionPlatesCommand extends AbstractRegisterPlatesCommand
{
    private static final String NAME = "register-dilution-plates";

    private static RegisterDilutionPlatesCommand instance;

    private RegisterDilutionPlatesCommand()
    {
        super(NAME, "dilution", SampleTypeCode.DILUTION_PLATE, "master");
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized RegisterDilutionPlatesCommand getInstance()
    {
        // Synchronized, so concurrent first calls still create only one instance.
        if (instance == null)
        {
            instance = new RegisterDilutionPlatesCommand();
        }
        return instance;
    }
}
