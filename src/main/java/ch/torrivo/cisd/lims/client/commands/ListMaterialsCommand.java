/*
 * Lists the plain materials of one material type, optionally narrowed by code patterns and a
 * limit. The type code and patterns come from the positional arguments, and the service returns
 * the matching materials, which are sorted and printed as a table. With pretty printing, an empty
 * result prints a message instead. The exit code is 0 on both paths.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.collections.CollectionUtils;
import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.PlainMaterial;
import ch.torrivo.cisd.lims.client.model.PlainMaterialTableModel;
import ch.torrivo.cisd.lims.client.output.IOutputPrinter;
import ch.torrivo.cisd.lims.client.parameters.PatternAndLimitParameters;
import ch.torrivo.cisd.lims.client.table.ITableModel;

import java.util.Arrays;

import org.apache.commons.lang.StringUtils;

/**
 * Command for listing plain materials.
 */
public final class ListMaterialsCommand extends AbstractCommandWithSessionToken
{
    private static final String NAME = "list-materials";

    /** Cached instance. */
    private static ListMaterialsCommand instance;

    private ListMaterialsCommand()
    {
        super(NAME);
    }

    /**
     * Returns the singleton.
     */
    public final static synchronized ListMaterialsCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListMaterialsCommand();
        }
        return instance;
    }

    @Override
    public final int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        final Parameters parameters = new Parameters(arguments);
        final ILIMSService limsService = getLIMSService(parameters);
        final String entityTypeCode = parameters.getEntityTypeCode();
        final String[] patterns = parameters.getPatterns();
        // The type code, patterns and limit filter all come from the same Parameters object and
        // reach the service in a single call.
        final PlainMaterial[] materials =
                limsService.listMaterials(sessionToken, entityTypeCode, patterns, parameters.getLimitFilter());
        final int numberOfMaterials = materials.length;

        // Only pretty printing gets the message. Without it, an empty table model is still
        // printed, so plain output keeps the table form.
        if (numberOfMaterials == 0 && parameters.isPrettyPrinted())
        {
            printNothingFound(entityTypeCode, patterns);
            return 0;
        }

        sortById(materials);

        final ITableModel model =
                new PlainMaterialTableModel(materials, null, parameters.isPrettyPrinted());
        // The result of the inner single-argument createPrinter(parameters) becomes the second
        // argument of the three-argument overload.
        final IOutputPrinter outputPrinter =
                createPrinter(parameters, createPrinter(parameters), "");

        outputPrinter.printTableModel(model, "");

        return 0;
    }

    /**
     * For type 'ABC' with no patterns, the message is: No material with type code 'ABC' has been
     * found in the database. With patterns, an 'and patterns' clause is inserted containing the
     * array as rendered by CollectionUtils.abbreviate.
     */
    private void printNothingFound(String entityTypeCode, String[] patterns)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("No material with type code '").append(entityTypeCode).append("'");
        if (patterns.length > 0)
        {
            sb.append(" and patterns '").append(CollectionUtils.abbreviate(patterns, -1)).append(
                    "'");
        }
        sb.append(" has been found in the database.");
        System.out.println(sb);
    }

    /**
     * Arrays.sort uses the elements' natural ordering and changes the service's array in place.
     */
    private void sortById(PlainMaterial[] studyObjects)
    {
        Arrays.sort(studyObjects);
    }

    private final static class Parameters extends PatternAndLimitParameters implements
            IEntityTypeCodeProvider
    {
        Parameters(String[] args)
        {
            super(args, NAME, "<material-type-code> [<material-code pattern(s)>]", 1);

            // The type code is mandatory; with no arguments, an error goes to standard error and
            // help is requested.
            if (getArgs().size() < 1)
            {
                System.err.println("At least the <material-type-code> needs to be specified.");
                printHelp(true);
            }
        }

        @Override
        public final String getEntityTypeCode()
        {
            // The service always receives the type code upper-cased; for example, 'abc' becomes
            // 'ABC'.
            return StringUtils.upperCase(getArgs().get(0));
        }

    }
}
