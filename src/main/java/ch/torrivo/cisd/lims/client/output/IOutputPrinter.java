package ch.torrivo.cisd.lims.client.output;

import ch.torrivo.cisd.lims.client.table.ITableModel;

/**
 * Common interface of all objects printing information to a printer.
 */
public interface IOutputPrinter
{    
    /**
     * Prints <var>key</var> and its <var>value</var> to the specified target.
     */
    public void printKeyValuePair(String key, String value);
    
    /**
     * Prints a textual representation of <var>table</var>.
     * 
     * @param table The table to be printed.
     * @param title The (optional) title of <var>table</var>.
     */
    public void printTableModel(ITableModel table, String title);
}
