// Replaces the GWT-Ext class com.gwtext.client.widgets.layout.ContentPanel on plain GWT widgets: only the members this project calls.
package com.gwtext.client.widgets.layout;

import com.google.gwt.user.client.ui.FlowPanel;

/**
 * A panel holding widgets one below the other, placed in a region of a {@link BorderLayout}.
 */
public class ContentPanel extends FlowPanel
{
    public ContentPanel()
    {
        setStyleName("gwtext-content-panel");
    }

    /** Creates a panel whose element has the id <var>id</var>. */
    public ContentPanel(final String id)
    {
        this();
        getElement().setId(id);
    }
}
