/*
 * Shows vocabularies in four columns: code, description, registrator and registration date, under
 * the fixed header "Vocabularies". The constructor sorts the caller's array in place by natural
 * order. Rows are then read from it by index, and column class, name and value share one index
 * layout.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.Vocabulary;

import java.util.Arrays;
import java.util.Date;

/**
 * Table model for displaying existing vocabularies.
 */
public final class VocabularyTableModel extends ModalTableModel
{
    /**
     * This is the caller's array, not a copy, so the constructor's sort also reorders it for the
     * caller.
     */
    private final Vocabulary[] vocabularies;

    /**
     * Create a new instance for given vocabularies.
     */
    public VocabularyTableModel(final Vocabulary[] vocabularies,
            final boolean prettyMode)
    {
        super(prettyMode);
        this.vocabularies = vocabularies;
        // Natural ordering requires Vocabulary to be Comparable; otherwise Arrays.sort throws
        // ClassCastException.
        Arrays.sort(vocabularies);
    }

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        // Index 2 is Person and index 3 is Date, as in getValueAt. Other indexes, even invalid
        // ones, report String.
        switch (columnIndex)
        {
            case 2:
                return Person.class;
            case 3:
                return Date.class;
            default:
                return String.class;
        }
    }

    public final int getColumnCount()
    {
        // Must match the cases 0..3 in getColumnName and getValueAt.
        return 4;
    }

    public final String getHeader()
    {
        return "Vocabularies";
    }

    public final int getRowCount()
    {
        return vocabularies.length;
    }

    /** Returns {@link FieldName#getName}. */
    public final String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.CODE.getName(prettyMode);
            case 1:
                return FieldName.DESCRIPTION.getName(prettyMode);
            case 2:
                return FieldName.REGISTRATOR.getName(prettyMode);
            case 3:
                return FieldName.REGISTRATION_DATE.getName(prettyMode);
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }

    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        // rowIndex outside 0..length-1 throws ArrayIndexOutOfBoundsException.
        final Vocabulary vocabulary = vocabularies[rowIndex];
        switch (columnIndex)
        {
            case 0:
                return vocabulary.getCode();
            case 1:
                return vocabulary.getDescription();
            case 2:
                return vocabulary.getRegistrator();
            case 3:
                return vocabulary.getRegistrationDate();
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }
}
