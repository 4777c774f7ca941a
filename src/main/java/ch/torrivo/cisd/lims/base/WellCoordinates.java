package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

/**
 * The position of a well on a plate. Rows and columns count from 1: well <code>A01</code> is at
 * row 1, column 1.
 */
public final class WellCoordinates implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int row;

    private final int column;

    public WellCoordinates(int row, int column)
    {
        this.row = row;
        this.column = column;
    }

    public int getRow()
    {
        return row;
    }

    public int getColumn()
    {
        return column;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof WellCoordinates == false)
        {
            return false;
        }
        final WellCoordinates other = (WellCoordinates) obj;
        return row == other.row && column == other.column;
    }

    @Override
    public int hashCode()
    {
        return 31 * row + column;
    }
}
