package ch.torrivo.cisd.lims.webclient.client.application.utils;

import com.google.gwt.user.client.Window;

/**
 * Opens browser windows.
 */
public final class WindowUtils
{
    private WindowUtils()
    {
    }

    /** Opens <var>url</var> in a new browser window. */
    public static final void openNewDependentWindow(final String url)
    {
        Window.open(url, "_blank", "dependent=yes,resizable=yes,scrollbars=yes");
    }
}
