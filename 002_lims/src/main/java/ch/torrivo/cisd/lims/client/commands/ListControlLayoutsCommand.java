/*
 * Lists only control-layout samples by reusing ListPlatesCommand. The sample type is fixed by
 * getSampleTypeCode, and its own parameter class accepts no positional arguments. A single
 * instance is created lazily by the synchronized getControlLayoutInstance, which getInstance also
 * returns.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.client.parameters.EmptyParameters;

/**
 * <i>list-control-layouts</i> command.
 * <p>
 * Limits the listing to control layouts (exposed though the protected method
 * {@link #getSampleTypeCode(IEntityTypeCodeProvider)}).
 * 
 * 
 */
public final class ListControlLayoutsCommand extends ListPlatesCommand
{
    private static final String NAME = "list-control-layouts";

    //
    // singleton
    //

    private static ListControlLayoutsCommand instance;

    private static final class Parameters extends ListSamplesCommand.ListSamplesParameters
    {
        Parameters(final String[] args)
        {
            super(args, NAME, "");
            // Any positional argument is rejected, because the sample type is fixed and is not
            // taken from the command line.
            EmptyParameters.assertArgsEmpty(this);
        }

        @Override
        public final String getEntityTypeCode()
        {
            // Throws on every call; the type code comes from getSampleTypeCode instead, so any
            // path that asks these parameters for it fails.
            throw new UnsupportedOperationException();
        }
    }

    private ListControlLayoutsCommand()
    {
        super(NAME);
    }

    public static final synchronized ListControlLayoutsCommand getControlLayoutInstance()
    {
        if (instance == null)
        {
            instance = new ListControlLayoutsCommand();
        }
        return instance;
    }

    //
    // ListPlatesCommand
    //

    @Override
    protected final ListSamplesParameters createParameters(String[] arguments)
    {
        return new Parameters(arguments);
    }

    @Override
    protected final SampleTypeCode getSampleTypeCode(IEntityTypeCodeProvider parameters)
    {
        // The argument is ignored; the result is CONTROL_LAYOUT whatever the parameters hold.
        return SampleTypeCode.CONTROL_LAYOUT;
    }

    public static synchronized ListPlatesCommand getInstance()
    {
        return getControlLayoutInstance();
    }
}
