// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.collections;

/**
 * Decides whether an object is valid.
 */
public interface Validator<T>
{
    public boolean isValid(T object);
}
