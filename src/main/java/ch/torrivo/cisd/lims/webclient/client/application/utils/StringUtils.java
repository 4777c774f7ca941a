package ch.torrivo.cisd.lims.webclient.client.application.utils;

/**
 * String checks for the web client.
 */
public final class StringUtils
{
    private StringUtils()
    {
    }

    /** @return <code>true</code> if <var>text</var> is <code>null</code> or has no characters. */
    public static final boolean isEmpty(final String text)
    {
        return text == null || text.length() == 0;
    }

    /** @return <code>true</code> if <var>text</var> is <code>null</code> or only white space. */
    public static final boolean isBlank(final String text)
    {
        return text == null || text.trim().length() == 0;
    }
}
