// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.collections;

/**
 * How a collection is rendered as a string: opening and closing text and the item separator.
 */
public enum CollectionStyle
{
    DEFAULT("[", "]", ", "), NO_BOUNDARY("", "", ", ");

    private final String open;

    private final String close;

    private final String separator;

    private CollectionStyle(final String open, final String close, final String separator)
    {
        this.open = open;
        this.close = close;
        this.separator = separator;
    }

    public final String getOpen()
    {
        return open;
    }

    public final String getClose()
    {
        return close;
    }

    public final String getSeparator()
    {
        return separator;
    }
}
