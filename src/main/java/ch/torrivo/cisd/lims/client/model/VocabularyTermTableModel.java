/*
 * Shows the terms of a vocabulary in three columns: code, registrator and registration date, under
 * the fixed header "Vocabulary Terms". The constructor sorts the given array in place by natural
 * order, and rows are read from it by index. The class is not final, but all of its TableModel
 * methods are, so a subclass cannot change the column layout.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.VocabularyTerm;

import java.util.Arrays;
import java.util.Date;

/**
 * Table model for displaying the currently stored terms of a vocabulary.
 */
public class VocabularyTermTableModel extends ModalTableModel
{

    /**
     * This is the caller's array, not a copy; the sort below reorders it for the caller too.
     */
    private final VocabularyTerm[] vocabularyTerms;

    /**
     * Create a new instance for given vocabulary terms.
     */
    public VocabularyTermTableModel(final VocabularyTerm[] vocabularyTerms,
            final boolean prettyMode)
    {
        super(prettyMode);
        this.vocabularyTerms = vocabularyTerms;
        // VocabularyTerm must be Comparable for Arrays.sort; otherwise it throws
        // ClassCastException.
        Arrays.sort(vocabularyTerms);
    }

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        // Index 1 is Person and index 2 is Date. Every other index, valid or not, reports String.
        switch (columnIndex)
        {
            case 1:
                return Person.class;
            case 2:
                return Date.class;
            default:
                return String.class;
        }
    }

    public final int getColumnCount()
    {
        // Must match the cases 0..2 in getColumnName and getValueAt.
        return 3;
    }

    public final String getHeader()
    {
        return "Vocabulary Terms";
    }

    public final int getRowCount()
    {
        return vocabularyTerms.length;
    }

    /** Returns {@link FieldName#getName}. */
    public final String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.CODE.getName(prettyMode);
            case 1:
                return FieldName.REGISTRATOR.getName(prettyMode);
            case 2:
                return FieldName.REGISTRATION_DATE.getName(prettyMode);
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }

    public final Object getValueAt(final int rowIndex, int columnIndex)
    {
        // rowIndex outside 0..length-1 throws ArrayIndexOutOfBoundsException.
        final VocabularyTerm vocabularyTerm = vocabularyTerms[rowIndex];
        switch (columnIndex)
        {
            case 0:
                return vocabularyTerm.getCode();
            case 1:
                return vocabularyTerm.getRegistrator();
            case 2:
                return vocabularyTerm.getRegistrationDate();
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }
}
