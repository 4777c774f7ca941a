// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.parser;

/**
 * Builds an object from (name, value) pairs. Both methods may throw a
 * {@link ch.torrivo.cisd.common.exceptions.UserFailureException}.
 */
public interface IPropertiesSetter<E>
{
    public void setProperty(String name, String value);

    public E getConstructedObject();
}
