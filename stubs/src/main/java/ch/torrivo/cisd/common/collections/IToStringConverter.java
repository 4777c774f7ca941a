// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.collections;

/**
 * Renders an object as a string.
 */
public interface IToStringConverter<T>
{
    public String toString(T value);
}
