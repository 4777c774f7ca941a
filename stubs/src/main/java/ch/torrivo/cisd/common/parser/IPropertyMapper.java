// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.parser;

import java.util.List;

/**
 * The column layout of a tab file, as given by its header line.
 */
public interface IPropertyMapper
{
    /**
     * Returns the column names in column order (the index in the list is the column index).
     */
    public List<String> getPropertyNames();

    /**
     * Returns the index of the column with the given <var>name</var> (case-insensitive), or
     * <code>-1</code> if there is no such column.
     */
    public int tryGetColumnIndex(String name);
}
