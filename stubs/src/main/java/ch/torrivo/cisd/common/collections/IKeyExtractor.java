// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.collections;

/**
 * Extracts the key of an element.
 */
public interface IKeyExtractor<K, E>
{
    public K getKey(E element);
}
