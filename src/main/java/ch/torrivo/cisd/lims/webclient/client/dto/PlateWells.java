package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The wells of a plate (or control layout) with their materials, and the control layouts connected
 * to it. Rows and columns count from 1; the arrays are never <code>null</code>.
 */
public class PlateWells implements IsSerializable
{
    private int rows;

    private int columns;

    private Well[] wells = new Well[0];

    private String[] controlLayoutCodes = new String[0];

    public PlateWells()
    {
    }

    public int getRows()
    {
        return rows;
    }

    public void setRows(int rows)
    {
        this.rows = rows;
    }

    public int getColumns()
    {
        return columns;
    }

    public void setColumns(int columns)
    {
        this.columns = columns;
    }

    public Well[] getWells()
    {
        return wells;
    }

    public void setWells(Well[] wells)
    {
        this.wells = wells;
    }

    public String[] getControlLayoutCodes()
    {
        return controlLayoutCodes;
    }

    public void setControlLayoutCodes(String[] controlLayoutCodes)
    {
        this.controlLayoutCodes = controlLayoutCodes;
    }
}
