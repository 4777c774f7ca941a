/*
 * Immutable row and column counts with value equality, a matching hash and a rows-x-columns string
 * form.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

/**
 * The size of a plate: its number of rows and of columns.
 */
public final class PlateDimension implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final int rows;

    private final int columns;

    public PlateDimension(int rows, int columns)
    {
        this.rows = rows;
        this.columns = columns;
    }

    public int getRows()
    {
        return rows;
    }

    public int getColumns()
    {
        return columns;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Also rejects null, since instanceof is false for null.
        if (obj instanceof PlateDimension == false)
        {
            return false;
        }
        final PlateDimension other = (PlateDimension) obj;
        return rows == other.rows && columns == other.columns;
    }

    @Override
    public int hashCode()
    {
        // Combines both counts so that equal dimensions hash alike; e.g. 16x24 gives 31*16+24 =
        // 520, while 24x16 gives 31*24+16 = 760.
        return 31 * rows + columns;
    }

    /**
     * Returns <code>ROWSxCOLUMNS</code>, e.g. <code>16x24</code>.
     */
    @Override
    public String toString()
    {
        return rows + "x" + columns;
    }
}
