/*
 * Lists all entity types of one kind. Subclasses fetch the types through listTypes and name the
 * kind through getNameOfType. execute sorts the returned array and prints it as a table, or prints
 * a not-found message when the result is empty and output is pretty-printed.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.IEntityType;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.client.model.EntityTypeTableModel;
import ch.torrivo.cisd.lims.client.parameters.OutputTypeParameters;
import ch.torrivo.cisd.lims.client.table.ITableModel;

import java.util.Arrays;

abstract class AbstractListTypesCommand extends AbstractCommandWithSessionToken
{

    /**
     * Creates a <var>commandName</var> command.
     */
    AbstractListTypesCommand(final String commandName)
    {
        super(commandName);
    }

    //
    // AbstractClientCommand
    //
    @Override
    protected int execute(String sessionToken, String[] arguments) throws UserFailureException,
            EnvironmentFailureException
    {
        final OutputTypeParameters parameters = new OutputTypeParameters(arguments, getName());
        final ILIMSService limsService = getLIMSService(parameters);
        final IEntityType[] entityTypes = listTypes(limsService, sessionToken);
        final int numberOfEntityTypes = entityTypes.length;
        // Only pretty output gets the not-found message; in any other mode an empty array goes on
        // to be sorted and printed as a table.
        if (numberOfEntityTypes == 0 && parameters.isPrettyPrinted())
        {
            // getNameOfType is inserted between "No " and " types", so a name "sample" gives "No
            // sample types have been found in the database."
            System.out.println(new StringBuilder("No ").append(getNameOfType()).append(
                    " types have been found in the database.").toString());
            return 0;
        }
        // Sorting happens before the model is built, so rows appear in the elements' natural order
        // rather than in service order.
        sortByCode(entityTypes);
        final ITableModel model =
                new EntityTypeTableModel(entityTypes, null, parameters.isPrettyPrinted());
        printTable(model, parameters);
        return 0;
    }

    private void sortByCode(IEntityType[] entityTypes)
    {
        // Sorts the array returned by listTypes in place, using the elements' natural ordering.
        // The elements must therefore be Comparable, or Arrays.sort throws ClassCastException.
        Arrays.sort(entityTypes);
    }

    protected abstract String getNameOfType();

    protected abstract IEntityType[] listTypes(ILIMSService limsService, String sessionToken);
}
