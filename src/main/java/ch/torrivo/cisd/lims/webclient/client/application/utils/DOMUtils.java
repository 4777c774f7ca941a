package ch.torrivo.cisd.lims.webclient.client.application.utils;

/**
 * Builds HTML snippets.
 */
public final class DOMUtils
{
    private DOMUtils()
    {
    }

    /** @return <var>text</var> inside a <code>del</code> element, so it shows struck through. */
    public static final String createDelElement(final String text)
    {
        return "<del>" + text + "</del>";
    }
}
