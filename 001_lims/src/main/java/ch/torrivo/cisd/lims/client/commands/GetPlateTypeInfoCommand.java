/*
 * Registers the "get-plate-type-info" command as a lazily created singleton and plugs a plate-type
 * variant into the shared entity-type-info command. The entity kind it reports is sample, and its
 * parameters expect a single plate type code.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.properties.EntityKind;

/**
 * Command for getting information about a plate type.
 * 
 */
public class GetPlateTypeInfoCommand extends AbstractGetEntityTypeInfoCommand
{
    private static final String NAME = "get-plate-type-info";

    //
    // Singleton pattern
    //

    private static GetPlateTypeInfoCommand instance;

    /**
     * Synchronized lazy creation, so concurrent callers all receive the same instance.
     */
    public static synchronized GetPlateTypeInfoCommand getInstance()
    {
        if (instance == null)
        {
            instance = new GetPlateTypeInfoCommand();
        }
        return instance;
    }

    private GetPlateTypeInfoCommand()
    {
        this(NAME);
    }

    /**
     * Package-visible so the command can be built under a different name; the private constructor
     * uses NAME.
     */
    GetPlateTypeInfoCommand(String name)
    {
        super(name);
    }

    @Override
    final EntityKind getEntityType()
    {
        return EntityKind.SAMPLE;
    }

    @Override
    AbstractEntityTypeParameters getParameters(String[] args)
    {
        return new Parameters(args);
    }

    private final static class Parameters extends AbstractEntityTypeParameters
    {
        Parameters(String[] args)
        {
            super(args, NAME, "<plate-type-code>");
            // Any count other than one positional argument prints an error and then the help text.
            if (getArgs().size() != 1)
            {
                System.err.println("Exactly one <plate-type-code> needs to be specified.");
                printHelp(true);
            }
        }

    }

}
