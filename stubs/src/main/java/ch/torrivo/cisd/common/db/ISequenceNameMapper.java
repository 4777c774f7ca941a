// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.db;

/**
 * Maps a table name to the name of the sequence that gives its ids.
 */
public interface ISequenceNameMapper
{
    public String getSequencerForTable(String tableName);
}
