// Replaces the GWT-Ext class com.gwtext.client.util.Format on plain GWT: only the members this project calls.
package com.gwtext.client.util;

/**
 * String formatting helpers.
 */
public final class Format
{
    private Format()
    {
    }

    /** Replaces every <code>{0}</code> in <var>format</var> with <var>value</var>. */
    public static String format(final String format, final String value)
    {
        return format.replace("{0}", value);
    }
}
