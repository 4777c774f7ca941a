/*
 * Lists control layouts through the plate listing command, pinning the sample type to
 * CONTROL_LAYOUT instead of reading it from the arguments. createParameters returns a Parameters
 * object that accepts no positional arguments, and getSampleTypeCode ignores whatever parameters
 * it is given.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.client.parameters.EmptyParameters;

/**
 * Command for listing control layouts in terms of plates.
 */
public final class ListControlLayoutsCommand extends ListPlatesCommand
{
    private static final String NAME = "list-control-layouts";

    /** Cached instance. */
    private static ListControlLayoutsCommand instance;

    private ListControlLayoutsCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized ListControlLayoutsCommand getControlLayoutInstance()
    {
        if (instance == null)
        {
            instance = new ListControlLayoutsCommand();
        }
        return instance;
    }

    @Override
    protected final ListSamplesParameters createParameters(String[] arguments)
    {
        return new Parameters(arguments);
    }

    @Override
    protected final SampleTypeCode getSampleTypeCode(IEntityTypeCodeProvider parameters)
    {
        // The parameters are ignored, so the type never comes from the command line.
        return SampleTypeCode.CONTROL_LAYOUT;
    }

    /**
     * Returns the singleton.
     */
    public static synchronized ListPlatesCommand getInstance()
    {
        return getControlLayoutInstance();
    }

    private static final class Parameters extends ListSamplesParameters
    {

        Parameters(String[] args)
        {
            // The empty string is passed as the usage text for positional arguments because none
            // are accepted; assertArgsEmpty then checks that none were given.
            super(args, NAME, "");
            EmptyParameters.assertArgsEmpty(this);
        }

        @Override
        public final String getEntityTypeCode()
        {
            // These parameters carry no type code, because getSampleTypeCode supplies the type;
            // asking for one throws.
            throw new UnsupportedOperationException();
        }
    }
}
