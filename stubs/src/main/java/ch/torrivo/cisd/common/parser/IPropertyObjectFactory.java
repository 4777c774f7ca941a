// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.parser;

/**
 * Creates a fresh {@link IPropertiesSetter} for each object to build.
 */
public interface IPropertyObjectFactory<E>
{
    public IPropertiesSetter<E> createObjectSetter();
}
