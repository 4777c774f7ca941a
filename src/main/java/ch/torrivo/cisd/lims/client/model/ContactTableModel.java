/*
 * Shows Person objects as a four-column table of account, first name, last name and e-mail, with
 * column names chosen by prettyMode through FieldName. Rows follow the order of the given array,
 * and each cell is read directly from the Person at that index.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Person;

/**
 * A {@link ITableModel} view on an array of {@link Person} objects.
 * 
 */
public final class ContactTableModel extends ModalTableModel
{
    private final Person[] contacts;

    private final String header;

    public ContactTableModel(final Person[] contacts, final String header,
            final boolean prettyMode)
    {
        super(prettyMode);
        this.contacts = contacts;
        this.header = header;
    }

    //
    // ITableModel
    //

    /** {@inheritDoc} */
    public final int getColumnCount()
    {
        // Must agree with the cases in getColumnName and getValueAt, which throw
        // IllegalArgumentException for any index from 4 upward.
        return 4;
    }

    /** {@inheritDoc} */
    public final String getHeader()
    {
        return header;
    }

    /** {@inheritDoc} */
    public final int getRowCount()
    {
        return contacts.length;
    }

    //
    // TO AbstractTableModel INTERFACE
    //

    /** {@inheritDoc} */
    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        return String.class;
    }

    /** {@inheritDoc} */
    public final String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.ACCOUNT.getName(prettyMode);
            case 1:
                return FieldName.FIRST_NAME.getName(prettyMode);
            case 2:
                return FieldName.LAST_NAME.getName(prettyMode);
            case 3:
                return FieldName.EMAIL.getName(prettyMode);
            default:
                throw new IllegalArgumentException(String.format("columnIndex '%s' not allowed.",
                        columnIndex));
        }
    }

    /** {@inheritDoc} */
    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        // The row is fetched before the column switch, so a bad row index fails with
        // ArrayIndexOutOfBoundsException even when the column index is also invalid.
        final Person contact = contacts[rowIndex];
        switch (columnIndex)
        {
            case 0:
                // Column 0 is labelled as the account and holds the person's user id.
                return contact.getUserId();
            case 1:
                return contact.getFirstName();
            case 2:
                return contact.getLastName();
            case 3:
                return contact.getEmail();
            default:
                throw new IllegalArgumentException(String.format("columnIndex '%s' not allowed.",
                        columnIndex));
        }
    }
}
