package ch.torrivo.cisd.lims.webclient.client.application.utils;

import com.google.gwt.core.client.GWT;

/**
 * Logs messages of the web client to the GWT log.
 */
public final class Log
{
    private Log()
    {
    }

    public static final void log(final String message)
    {
        GWT.log(message);
    }

    /** Logs how long <var>what</var> took since <var>startMillis</var>. */
    public static final void logTimeTaken(final long startMillis, final String what)
    {
        log(what + " took " + (System.currentTimeMillis() - startMillis) + " ms.");
    }
}
