// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.parser;

/**
 * Creates the {@link IParserObjectFactory} for a file once its header is known.
 */
public interface IParserObjectFactoryFactory<E>
{
    public IParserObjectFactory<E> createFactory(IPropertyMapper propertyMapper)
            throws ParserException;
}
