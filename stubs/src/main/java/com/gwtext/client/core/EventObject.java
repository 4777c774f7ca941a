// Replaces the GWT-Ext class com.gwtext.client.core.EventObject on plain GWT: only the members this project calls.
package com.gwtext.client.core;

import com.google.gwt.user.client.Event;

/**
 * The browser event that a grid hands on to its listeners.
 */
public class EventObject
{
    private final Event browserEvent;

    public EventObject(final Event browserEvent)
    {
        this.browserEvent = browserEvent;
    }

    public final Event getBrowserEvent()
    {
        return browserEvent;
    }
}
