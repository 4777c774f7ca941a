/*
 * Lists processing instructions one per row, in array order, with five columns: procedure type
 * code, path, description, registrator and registration date. getColumnClass, getColumnName,
 * getValueAt and getColumnCount share one index mapping, so changing a column means editing all
 * four together. The header is always empty.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.ProcessingInstruction;

import java.util.Date;

/**
 * The table model of processing instructions.
 * 
 */
public final class ProcessingInstructionTableModel extends ModalTableModel
{

    /**
     * Held by reference; row i of the table is element i of this array.
     */
    private final ProcessingInstruction[] processingInstructions;

    /**
     * Creates an instance for the specified <var>instructions</var>.
     */
    public ProcessingInstructionTableModel(
            final ProcessingInstruction[] processingInstructions, final boolean prettyMode)
    {
        super(prettyMode);
        // Checked only when assertions are enabled; otherwise a null array is stored and fails
        // later in getRowCount or getValueAt.
        assert processingInstructions != null;
        this.processingInstructions = processingInstructions;
    }

    //
    // AbstractTableModel
    //

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 3:
                return Person.class;
            case 4:
                return Date.class;
            default:
                // Columns 0 to 2 and any unknown index report String, whereas getColumnName and
                // getValueAt throw for unknown indexes.
                return String.class;
        }
    }

    @Override
    public final int getColumnCount()
    {
        return 5;
    }

    @Override
    public String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.PROCEDURE_TYPE.getName(prettyMode);
            case 1:
                return FieldName.PATH.getName(prettyMode);
            case 2:
                return FieldName.DESCRIPTION.getName(prettyMode);
            case 3:
                return FieldName.REGISTRATOR.getName(prettyMode);
            case 4:
                return FieldName.REGISTRATION_DATE.getName(prettyMode);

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
        return processingInstructions.length;
    }

    @Override
    public final Object getValueAt(int rowIndex, int columnIndex)
    {
        // The row is looked up before the column switch, so an invalid row throws
        // ArrayIndexOutOfBoundsException before the column is validated.
        final ProcessingInstruction processingInstruction = processingInstructions[rowIndex];

        switch (columnIndex)
        {
            case 0:
                // Uses the procedure type code stored on the instruction itself, without going
                // through a procedure object.
                return processingInstruction.getProcedureTypeCode();
            case 1:
                return processingInstruction.getPath();
            case 2:
                return processingInstruction.getDescription();
            case 3:
                return processingInstruction.getRegistrator();
            case 4:
                return processingInstruction.getRegistrationDate();

            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }
}
