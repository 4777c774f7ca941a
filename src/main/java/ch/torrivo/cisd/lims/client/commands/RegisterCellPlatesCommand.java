/*
 * Registers cell plates by passing the command name, the labels "cell" and "dilution" and the
 * sample type CELL_PLATE to AbstractRegisterPlatesCommand, which does all the work.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.SampleTypeCode;

/**
 * Command for registering cell plates derived from dilution plates.
 */
public final class RegisterCellPlatesCommand extends AbstractRegisterPlatesCommand
{
    private static final String NAME = "register-cell-plates";

    private static RegisterCellPlatesCommand instance;

    private RegisterCellPlatesCommand()
    {
        super(NAME, "cell", SampleTypeCode.CELL_PLATE, "dilution");
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized RegisterCellPlatesCommand getInstance()
    {
        // Synchronized, so concurrent first calls still create only one instance.
        if (instance == null)
        {
            instance = new RegisterCellPlatesCommand();
        }
        return instance;
    }
}
