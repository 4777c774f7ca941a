package ch.torrivo.cisd.lims.server.business.plateutil;

import ch.torrivo.cisd.lims.base.WellCoordinates;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses well codes like <code>A01</code> or <code>AB7</code>: the letters give the row (A=1,
 * Z=26, AA=27, ...), the digits give the column (counting from 1).
 */
public final class PlateWellCoordsParser
{
    private final static Pattern WELL_PATTERN = Pattern.compile("([A-Za-z]+)([0-9]+)");

    private PlateWellCoordsParser()
    {
        // Can not be instantiated.
    }

    /**
     * Returns the coordinates of <var>wellCode</var>, or <code>null</code> if it is not a well
     * code (or its row or column is 0).
     */
    public final static WellCoordinates tryParseCoords(String wellCode)
    {
        if (wellCode == null)
        {
            return null;
        }
        final Matcher matcher = WELL_PATTERN.matcher(wellCode);
        if (matcher.matches() == false)
        {
            return null;
        }
        int row = 0;
        for (char letter : matcher.group(1).toUpperCase().toCharArray())
        {
            row = row * 26 + (letter - 'A' + 1);
        }
        final int column;
        try
        {
            column = Integer.parseInt(matcher.group(2));
        } catch (NumberFormatException ex)
        {
            return null;
        }
        if (column == 0)
        {
            return null;
        }
        return new WellCoordinates(row, column);
    }
}
