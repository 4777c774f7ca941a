// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.collections;

/**
 * Renders arrays as abbreviated strings.
 */
public final class CollectionUtils
{
    private CollectionUtils()
    {
        // Can not be instantiated.
    }

    /**
     * Renders <var>objects</var> in the {@link CollectionStyle#DEFAULT} style, each by its
     * <code>toString()</code>.
     * 
     * @param maxLength The number of items shown at most; a negative value means no limit.
     */
    public static String abbreviate(final Object[] objects, final int maxLength)
    {
        return abbreviate(objects, maxLength, false, new IToStringConverter<Object>()
            {
                public String toString(final Object value)
                {
                    return String.valueOf(value);
                }
            }, CollectionStyle.DEFAULT);
    }

    /**
     * Like {@link #abbreviate(Object[], int, boolean, IToStringConverter, CollectionStyle)}
     * without the number of items left out.
     */
    public static <T> String abbreviate(final T[] objects, final int maxLength,
            final IToStringConverter<? super T> converter, final CollectionStyle style)
    {
        return abbreviate(objects, maxLength, false, converter, style);
    }

    /**
     * Renders <var>objects</var> in the given <var>style</var>, each by <var>converter</var>.
     * Beyond <var>maxLength</var> items (a negative value means no limit), the remaining items
     * are replaced by "...", followed by " (N left)" if <var>showLeft</var> is
     * <code>true</code>.
     */
    public static <T> String abbreviate(final T[] objects, final int maxLength,
            final boolean showLeft, final IToStringConverter<? super T> converter,
            final CollectionStyle style)
    {
        final StringBuilder builder = new StringBuilder(style.getOpen());
        final int shown =
                (maxLength < 0 || maxLength > objects.length) ? objects.length : maxLength;
        for (int i = 0; i < shown; i++)
        {
            if (i > 0)
            {
                builder.append(style.getSeparator());
            }
            builder.append(converter.toString(objects[i]));
        }
        final int left = objects.length - shown;
        if (left > 0)
        {
            if (shown > 0)
            {
                builder.append(style.getSeparator());
            }
            builder.append("...");
            if (showLeft)
            {
                builder.append(" (").append(left).append(" left)");
            }
        }
        return builder.append(style.getClose()).toString();
    }
}
