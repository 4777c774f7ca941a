/*
 * A singleton command named "get-sample-type-info" with the alias "get-plate-type-info", built on
 * AbstractGetEntityTypeInfoCommand. It fixes the entity kind to SAMPLE and supplies parameters
 * that require exactly one type code.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.lims.base.properties.EntityKind;

public class GetPlateTypeInfoCommand extends AbstractGetEntityTypeInfoCommand
{
    private static final String NAME = "get-sample-type-info";

    private static final String ALIAS_NAME = "get-plate-type-info";

    private static GetPlateTypeInfoCommand instance;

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
        // Delegates to the name-taking constructor and then adds the alias, which only the
        // singleton gets.
        this(NAME);
        addAliasName(ALIAS_NAME);
    }

    /**
     * Package-private so other code in the package can create an instance under a different name
     * without the alias.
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

    private static final class Parameters extends AbstractEntityTypeParameters
    {
        Parameters(String[] args)
        {
            // The usage line always shows NAME, even for an instance created under another name.
            super(args, NAME, "<sample-type-code>");
            if (getArgs().size() != 1)
            {
                System.err.println("Exactly one <sample-type-code> needs to be specified.");
                printHelp(true);
            }
        }

    }

}
