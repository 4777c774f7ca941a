/*
 * Shows experiment file attachments as a four-column table with one row per array entry, in the
 * order given: file name, version, registration date and registrator. Column names, classes and
 * values share one index mapping. Adding a column therefore needs matching cases in all three
 * switches and a larger count in getColumnCount. The header is always empty.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.FileProperty;
import ch.torrivo.cisd.lims.base.Person;

import java.util.Date;

/**
 * The table model of experiment attachments.
 * 
 */
public final class ExperimentAttachmentTableModel extends ModalTableModel
{

    /**
     * Stored by reference without copying; row i of the table is attachments[i].
     */
    private final FileProperty[] attachments;

    /**
     * Creates an instance for the specified parameters.
     * 
     * @param fileProperties The experiment file attachments.
     * @param prettyMode If <code>true</code> the pretty labels are used for displaying columns,
     *            otherwise 'code' versions of the columns are used.
     */
    public ExperimentAttachmentTableModel(FileProperty[] fileProperties, boolean prettyMode)
    {
        super(prettyMode);
        attachments = fileProperties;
    }

    //
    // AbstractTableModel
    //

    @Override
    public final Class<?> getColumnClass(int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return String.class;
            case 1:
                return Integer.class;
            case 2:
                return Date.class;
            case 3:
                return Person.class;
            default:
                // Unknown indexes fall back to String here, while getColumnName and getValueAt
                // throw IllegalArgumentException for them.
                return String.class;
        }
    }

    @Override
    public final int getColumnCount()
    {
        // Must match the cases handled by getColumnName and getValueAt, 0 to 3.
        return 4;
    }

    @Override
    public final String getColumnName(int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.ATTACHMENT.getName(prettyMode);
            case 1:
                return FieldName.VERSION.getName(prettyMode);
            case 2:
                return FieldName.REGISTRATION_DATE.getName(prettyMode);
            case 3:
                return FieldName.REGISTRATOR.getName(prettyMode);
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }

    @Override
    public final String getHeader()
    {
        return "";
    }

    @Override
    public final int getRowCount()
    {
        return attachments.length;
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        // The row is looked up before the column is checked, so an invalid row index throws
        // ArrayIndexOutOfBoundsException even when the column index is also invalid.
        FileProperty attachment = attachments[rowIndex];
        switch (columnIndex)
        {
            case 0:
                return attachment.getFileName();
            case 1:
                return attachment.getVersion();
            case 2:
                return attachment.getRegistrationDate();
            case 3:
                return attachment.getRegistrator();
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }
}
