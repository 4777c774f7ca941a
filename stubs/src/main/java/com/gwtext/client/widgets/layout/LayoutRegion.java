// Replaces the GWT-Ext class com.gwtext.client.widgets.layout.LayoutRegion on plain GWT widgets: only the members this project calls.
package com.gwtext.client.widgets.layout;

import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * One region of a {@link BorderLayout}: an optional title bar above the region's
 * {@link ContentPanel}s.
 */
public final class LayoutRegion extends ResizeComposite
{
    /** The height of the title bar, and the size of a collapsed region. */
    private static final int TITLEBAR_SIZE = 22;

    private static final int ANIMATION_MILLIS = 250;

    private final LayoutRegionConfig config;

    private final DockLayoutPanel layoutPanel = new DockLayoutPanel(Unit.PX);

    private final FlowPanel panels = new FlowPanel();

    private final Widget body;

    private Button collapseButton;

    /** The dock panel holding this (side) region; <code>null</code> for the center region. */
    private DockLayoutPanel dockPanel;

    private double expandedSize;

    private boolean collapsed;

    LayoutRegion(final LayoutRegionConfig config)
    {
        this.config = config;
        body = config.isAutoScroll() ? new ScrollPanel(panels) : panels;
        if (config.isTitlebar())
        {
            layoutPanel.addNorth(createTitlebar(), TITLEBAR_SIZE);
        }
        layoutPanel.add(body);
        initWidget(layoutPanel);
        setStyleName("gwtext-layout-region");
    }

    private final Widget createTitlebar()
    {
        final FlowPanel titlebar = new FlowPanel();
        titlebar.setStyleName("gwtext-layout-region-titlebar");
        if (config.isCollapsible())
        {
            collapseButton = new Button("-", new ClickHandler()
                {
                    public void onClick(final ClickEvent event)
                    {
                        setCollapsed(collapsed == false, config.isAnimate());
                    }
                });
            titlebar.add(collapseButton);
        }
        return titlebar;
    }

    /** Called once this side region has been added to <var>panel</var>. */
    final void placeIn(final DockLayoutPanel panel)
    {
        dockPanel = panel;
        if (config.isCollapsed())
        {
            setCollapsed(true, false);
        }
    }

    /** A collapsed region shrinks to its title bar and hides its panels. */
    private final void setCollapsed(final boolean collapse, final boolean animate)
    {
        if (collapse)
        {
            expandedSize = dockPanel.getWidgetSize(this);
            dockPanel.setWidgetSize(this, TITLEBAR_SIZE);
        } else
        {
            dockPanel.setWidgetSize(this, expandedSize);
        }
        layoutPanel.setWidgetHidden(body, collapse);
        collapsed = collapse;
        if (collapseButton != null)
        {
            collapseButton.setText(collapse ? "+" : "-");
        }
        if (animate)
        {
            dockPanel.animate(ANIMATION_MILLIS);
        }
    }

    final void add(final ContentPanel panel)
    {
        panels.add(panel);
    }

    /**
     * Removes every panel from this region. The removed panels keep their widgets: the only caller
     * passes <code>true</code> for <var>preservePanel</var>.
     */
    public void removeAll(final boolean preservePanel)
    {
        panels.clear();
    }
}
