package ch.torrivo.cisd.lims.client.utilities;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.client.output.IOutputPrinter;

import org.apache.commons.lang.StringUtils;

/**
 * Describes a {@link Person} for the output of the command line client.
 */
public final class PersonDescriptor
{
    private PersonDescriptor()
    {
        // Can not be instantiated.
    }

    /**
     * Returns "first-name last-name", or the user id if the person has no name.
     */
    public static String getName(final Person person)
    {
        final String name =
                StringUtils.trimToEmpty(StringUtils.defaultString(person.getFirstName()) + " "
                        + StringUtils.defaultString(person.getLastName()));
        return name.length() > 0 ? name : person.getUserId();
    }

    /**
     * Prints login, name and email of the registrator <var>personOrNull</var>.
     */
    public static void printKeyValueRegisterer(final IOutputPrinter printer,
            final Person personOrNull, final boolean prettyMode)
    {
        printKeyValuePerson(printer, personOrNull, prettyMode, FieldName.REGISTRATOR_LOGIN,
                FieldName.REGISTRATOR_NAME, FieldName.REGISTRATOR_EMAIL);
    }

    /**
     * Prints login, name and email of the invalidator <var>personOrNull</var>.
     */
    public static void printKeyValueInvalidator(final IOutputPrinter printer,
            final Person personOrNull, final boolean prettyMode)
    {
        printKeyValuePerson(printer, personOrNull, prettyMode, FieldName.INVALIDATOR_LOGIN,
                FieldName.INVALIDATOR_NAME, FieldName.INVALIDATOR_EMAIL);
    }

    private static void printKeyValuePerson(final IOutputPrinter printer,
            final Person personOrNull, final boolean prettyMode, final FieldName login,
            final FieldName name, final FieldName email)
    {
        printer.printKeyValuePair(login.getName(prettyMode), personOrNull == null ? null
                : personOrNull.getUserId());
        printer.printKeyValuePair(name.getName(prettyMode), personOrNull == null ? null
                : getName(personOrNull));
        printer.printKeyValuePair(email.getName(prettyMode), personOrNull == null ? null
                : personOrNull.getEmail());
    }
}
