package ch.torrivo.cisd.lims.base.masterplate;

import ch.torrivo.cisd.lims.base.ListSet;
import ch.torrivo.cisd.lims.base.SampleComponent;
import ch.torrivo.cisd.lims.base.SampleCriteria;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.base.WellCoordinates;

/**
 * Lays out the components of a plate as a table: one row per plate row, one column per plate
 * column.
 */
public final class MasterPlateLoader
{
    /**
     * The name of the column holding the row letters: blank, it sorts before the column numbers,
     * and two characters wide, so that the ASCII table can print the column.
     */
    public static final String ROW_COLUMN = "  ";

    static final String CONTROL_MARK = "*";

    private MasterPlateLoader()
    {
        // Can not be instantiated.
    }

    /**
     * Returns the plate layout of <var>components</var>. The column names are the column numbers,
     * zero-padded so that they sort by name ("01", "02", ...), and the column {@link #ROW_COLUMN}
     * holds the row letters ("A", "B", ...). A cell holds the material code of the well, or the
     * codes of all its components separated by ", ", or "" for an empty well. If
     * <var>markControlWells</var> is <code>true</code>, components of a control layout get a
     * {@link #CONTROL_MARK}. The table ends at the last row and column holding a component.
     */
    public final static ListSet createTable(final SampleComponent[] components,
            final boolean markControlWells)
    {
        int rows = 0;
        int columns = 0;
        for (final SampleComponent component : components)
        {
            final WellCoordinates coordinates = component.getWellCoordinates();
            rows = Math.max(rows, coordinates.getRow());
            columns = Math.max(columns, coordinates.getColumn());
        }
        final String[][] cells = new String[rows][columns];
        for (final SampleComponent component : components)
        {
            final WellCoordinates coordinates = component.getWellCoordinates();
            String text = component.getMaterialBatch().getMaterial().getCode();
            if (markControlWells && isControlLayout(component.getSampleCriteria()))
            {
                text += CONTROL_MARK;
            }
            final int row = coordinates.getRow() - 1;
            final int column = coordinates.getColumn() - 1;
            cells[row][column] =
                    cells[row][column] == null ? text : cells[row][column] + ", " + text;
        }
        final String columnNameFormat = "%0" + Math.max(2, String.valueOf(columns).length()) + "d";
        final ListSet table = new ListSet();
        for (int row = 0; row < rows; row++)
        {
            table.addToList(ROW_COLUMN, getRowLetters(row + 1));
            for (int column = 0; column < columns; column++)
            {
                final String cell = cells[row][column];
                table.addToList(String.format(columnNameFormat, column + 1), cell == null ? ""
                        : cell);
            }
        }
        return table;
    }

    private final static boolean isControlLayout(final SampleCriteria sampleCriteriaOrNull)
    {
        return sampleCriteriaOrNull != null
                && SampleTypeCode.CONTROL_LAYOUT.getCode().equals(
                        sampleCriteriaOrNull.getSampleTypeCode());
    }

    /** Returns the letters of a row counted from 1: 1 is "A", 26 is "Z", 27 is "AA". */
    private final static String getRowLetters(final int row)
    {
        final StringBuilder letters = new StringBuilder();
        for (int n = row; n > 0; n = (n - 1) / 26)
        {
            letters.insert(0, (char) ('A' + (n - 1) % 26));
        }
        return letters.toString();
    }
}
