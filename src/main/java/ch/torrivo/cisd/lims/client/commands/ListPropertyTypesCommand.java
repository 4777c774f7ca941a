/*
 * Fetches all property types from the service and prints them as a table, or prints a short
 * sentence when the list is empty and output is pretty-printed. Exit code is 0 on both paths, and
 * the single instance is created lazily.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.client.model.PropertyTypeTableModel;
import ch.torrivo.cisd.lims.client.parameters.OutputTypeParameters;
import ch.torrivo.cisd.lims.client.table.ITableModel;

/**
 * The <i>list-property-types</i> command lists all available property types.
 */
public final class ListPropertyTypesCommand extends AbstractCommandWithSessionToken
{
    private static final String NAME = "list-property-types";

    private static ListPropertyTypesCommand instance;

    private ListPropertyTypesCommand()
    {
        super(NAME);
    }

    @Override
    public final int execute(final String sessionToken, final String[] arguments)
            throws UserFailureException, EnvironmentFailureException
    {
        // Only output-type options are read here; the parsed parameters also select the service
        // connection.
        final OutputTypeParameters parameters = new OutputTypeParameters(arguments, getName());
        final ILIMSService limsService = getLIMSService(parameters);
        final PropertyType[] properties = limsService.listPropertyTypes(sessionToken);
        // An empty list in non-pretty mode still goes to printTable, giving a table with no rows
        // rather than a message.
        if (properties.length == 0 && parameters.isPrettyPrinted())
        {
            System.out.println("No property types found.");
        } else
        {
            // Rows keep the order returned by the service, because nothing here sorts them.
            final ITableModel model =
                    new PropertyTypeTableModel(properties, parameters.isPrettyPrinted());
            printTable(model, parameters);
        }
        return 0;
    }

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public final static synchronized ListPropertyTypesCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListPropertyTypesCommand();
        }
        return instance;
    }

}
