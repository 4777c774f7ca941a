package ch.torrivo.cisd.lims.webclient.client.application;

import com.google.gwt.i18n.client.DateTimeFormat;

/**
 * Constants of the web client.
 */
public final class Constants
{
    private Constants()
    {
    }

    /** The format of the dates shown. */
    public static final DateTimeFormat defaultDateTimeFormat =
            DateTimeFormat.getFormat("yyyy-MM-dd HH:mm:ss");
}
