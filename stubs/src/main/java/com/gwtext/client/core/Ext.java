// Replaces the GWT-Ext class com.gwtext.client.core.Ext on plain GWT: only the members this project calls.
package com.gwtext.client.core;

/**
 * Static helpers.
 */
public final class Ext
{
    private static int idCounter = 0;

    private Ext()
    {
    }

    /** Returns an element id that no earlier call has returned, e.g. <code>gwtext-gen1</code>. */
    public static String generateId()
    {
        idCounter++;
        return "gwtext-gen" + idCounter;
    }
}
