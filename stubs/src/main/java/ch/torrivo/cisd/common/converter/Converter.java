// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.converter;

/**
 * Converts the text of a table cell into a value.
 */
public interface Converter<T>
{
    /**
     * Returns the value for <var>valueOrNull</var>.
     */
    public T convert(String valueOrNull);

    /**
     * Returns the value to use when no text is given at all.
     */
    public T getDefaultValue();
}
