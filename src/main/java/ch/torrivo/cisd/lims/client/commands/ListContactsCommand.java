/*
 * Prints every contact the service returns as a table, ordered by Person's natural ordering.
 * execute parses the output options, fetches the contacts, sorts them in place and passes them to
 * ContactTableModel, which printTable renders using the same options.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.client.model.ContactTableModel;
import ch.torrivo.cisd.lims.client.parameters.OutputTypeParameters;
import ch.torrivo.cisd.lims.client.table.ITableModel;

import java.util.Arrays;

/**
 * Command for listing all contacts.
 * 
 */
final public class ListContactsCommand extends AbstractCommandWithSessionToken
{
    private static final String NAME = "list-contacts";

    //
    // Singleton pattern
    //

    private static ListContactsCommand instance;

    private ListContactsCommand()
    {
        super(NAME);
    }

    //
    // AbstractCommandWithSessionToken
    //

    @Override
    public final int execute(String sessionToken, String[] args) throws UserFailureException,
            EnvironmentFailureException
    {
        final OutputTypeParameters parameters = new OutputTypeParameters(args, NAME);

        final ILIMSService limsService = getLIMSService(parameters);
        final Person[] contacts = limsService.listContacts(sessionToken);
        final int numberOfPersons = contacts.length;
        // Only pretty-printed output replaces an empty result with a message and returns early;
        // otherwise an empty table is printed.
        if (0 == numberOfPersons && parameters.isPrettyPrinted())
        {
            System.out.println("No contacts have been found in the database.");
            return 0;
        }
        sortById(contacts);
        final ITableModel tableModel =
                new ContactTableModel(contacts, null, parameters.isPrettyPrinted());
        printTable(tableModel, parameters);
        return 0;
    }

    /**
     * Arrays.sort uses Person's Comparable ordering and rearranges the service's array in place.
     */
    private void sortById(Person[] contacts)
    {
        Arrays.sort(contacts);
    }

    /**
     * Synchronized lazy creation keeps a single shared instance.
     */
    public final static synchronized ListContactsCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListContactsCommand();
        }
        return instance;
    }

}
