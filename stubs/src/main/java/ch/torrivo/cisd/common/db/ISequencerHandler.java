// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.db;

/**
 * Knows the database dialect for sequences.
 */
public interface ISequencerHandler
{
    /**
     * Returns the SQL query that gives the next value of <var>sequenceName</var> as a single
     * number.
     */
    public String getNextValueScript(String sequenceName);
}
