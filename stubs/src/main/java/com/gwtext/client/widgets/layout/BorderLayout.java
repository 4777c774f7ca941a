// Replaces the GWT-Ext class com.gwtext.client.widgets.layout.BorderLayout on plain GWT widgets: only the members this project calls.
package com.gwtext.client.widgets.layout;

import java.util.HashMap;
import java.util.Map;

import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.user.client.ui.DockLayoutPanel;
import com.google.gwt.user.client.ui.ResizeComposite;
import com.google.gwt.user.client.ui.SplitLayoutPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Places {@link ContentPanel}s in a north, south, west, east and center region. North and south
 * span the whole width, west and east lie between them, and the center takes the rest. Each region
 * is built from its {@link LayoutRegionConfig}; a <code>null</code> config leaves the region out.
 */
public class BorderLayout extends ResizeComposite
{
    private final Map<String, LayoutRegion> regions = new HashMap<String, LayoutRegion>();

    public BorderLayout(final String width, final String height, final LayoutRegionConfig north,
            final LayoutRegionConfig south, final LayoutRegionConfig west, final LayoutRegionConfig east,
            final LayoutRegionConfig center)
    {
        final LayoutRegion centerRegion = new LayoutRegion(center);
        regions.put(LayoutRegionConfig.CENTER, centerRegion);
        // Each side region gets its own dock panel around the ones built before it, so a region
        // without split gets no splitter. The outermost one (north) spans the whole width.
        Widget widget = centerRegion;
        widget = wrap(LayoutRegionConfig.EAST, east, widget);
        widget = wrap(LayoutRegionConfig.WEST, west, widget);
        widget = wrap(LayoutRegionConfig.SOUTH, south, widget);
        widget = wrap(LayoutRegionConfig.NORTH, north, widget);
        initWidget(widget);
        setSize(width, height);
        setStyleName("gwtext-border-layout");
    }

    private final Widget wrap(final String position, final LayoutRegionConfig config, final Widget inner)
    {
        if (config == null)
        {
            return inner;
        }
        final LayoutRegion region = new LayoutRegion(config);
        regions.put(position, region);
        final DockLayoutPanel dockPanel =
                config.isSplit() ? new BoundedSplitLayoutPanel(region, config.getMaxSize()) : new DockLayoutPanel(
                        Unit.PX);
        final int size = config.getInitialSize();
        if (position.equals(LayoutRegionConfig.NORTH))
        {
            dockPanel.addNorth(region, size);
        } else if (position.equals(LayoutRegionConfig.SOUTH))
        {
            dockPanel.addSouth(region, size);
        } else if (position.equals(LayoutRegionConfig.WEST))
        {
            dockPanel.addWest(region, size);
        } else
        {
            dockPanel.addEast(region, size);
        }
        dockPanel.add(inner);
        if (config.isSplit())
        {
            ((SplitLayoutPanel) dockPanel).setWidgetMinSize(region, config.getMinSize());
        }
        region.placeIn(dockPanel);
        return dockPanel;
    }

    /** Adds <var>panel</var> to the region named <var>position</var>, e.g. {@link LayoutRegionConfig#NORTH}. */
    public void add(final String position, final ContentPanel panel)
    {
        getRegion(position).add(panel);
    }

    /** Adds <var>panel</var> to the center region. */
    public void add(final ContentPanel panel)
    {
        add(LayoutRegionConfig.CENTER, panel);
    }

    public LayoutRegion getRegion(final String position)
    {
        return regions.get(position);
    }

    /**
     * A split panel whose splitter cannot make the side region larger than its maximum size.
     */
    private static final class BoundedSplitLayoutPanel extends SplitLayoutPanel
    {
        private final Widget side;

        private final int maxSize;

        BoundedSplitLayoutPanel(final Widget side, final int maxSize)
        {
            this.side = side;
            this.maxSize = maxSize;
        }

        @Override
        public void forceLayout()
        {
            // The splitter sets the size of the side region and then lays the panel out here.
            final LayoutData layoutData = (LayoutData) side.getLayoutData();
            if (maxSize > 0 && layoutData != null && layoutData.size > maxSize)
            {
                layoutData.size = maxSize;
            }
            super.forceLayout();
        }
    }
}
