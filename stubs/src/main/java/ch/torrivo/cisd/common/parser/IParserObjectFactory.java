// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.parser;

/**
 * Creates one object from the tokens of one line.
 */
public interface IParserObjectFactory<E>
{
    /**
     * Creates the object of the line with the given <var>lineTokens</var> (in column order).
     */
    public E createObject(String[] lineTokens) throws ParserException;
}
