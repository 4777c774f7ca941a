// Replaces the GWT-Ext class com.gwtext.client.widgets.layout.LayoutRegionConfig on plain GWT: only the members this project calls.
package com.gwtext.client.widgets.layout;

/**
 * The settings of one region of a {@link BorderLayout}, and the names of the regions. Sizes are in
 * pixels; the initial size is the height of a north or south region and the width of a west or
 * east one.
 */
public class LayoutRegionConfig
{
    public static final String NORTH = "north";

    public static final String WEST = "west";

    public static final String CENTER = "center";

    static final String SOUTH = "south";

    static final String EAST = "east";

    private boolean split;

    private boolean titlebar;

    private boolean collapsible;

    private boolean animate;

    private boolean collapsed;

    private boolean autoScroll;

    private int initialSize;

    private int minSize;

    private int maxSize;

    /** Whether the user can drag the region's size between the minimum and maximum size. */
    public void setSplit(final boolean split)
    {
        this.split = split;
    }

    /** Whether the region has a title bar; it holds the collapse button of a collapsible region. */
    public void setTitlebar(final boolean titlebar)
    {
        this.titlebar = titlebar;
    }

    public void setCollapsible(final boolean collapsible)
    {
        this.collapsible = collapsible;
    }

    /** Whether collapsing and expanding the region is animated. */
    public void setAnimate(final boolean animate)
    {
        this.animate = animate;
    }

    /** Whether the region starts collapsed. */
    public void setCollapsed(final boolean collapsed)
    {
        this.collapsed = collapsed;
    }

    /** Whether the region shows scroll bars when its panels do not fit. */
    public void setAutoScroll(final boolean autoScroll)
    {
        this.autoScroll = autoScroll;
    }

    public void setInitialSize(final int initialSize)
    {
        this.initialSize = initialSize;
    }

    public void setMinSize(final int minSize)
    {
        this.minSize = minSize;
    }

    /** 0 means no maximum. */
    public void setMaxSize(final int maxSize)
    {
        this.maxSize = maxSize;
    }

    final boolean isSplit()
    {
        return split;
    }

    final boolean isTitlebar()
    {
        return titlebar;
    }

    final boolean isCollapsible()
    {
        return collapsible;
    }

    final boolean isAnimate()
    {
        return animate;
    }

    final boolean isCollapsed()
    {
        return collapsed;
    }

    final boolean isAutoScroll()
    {
        return autoScroll;
    }

    final int getInitialSize()
    {
        return initialSize;
    }

    final int getMinSize()
    {
        return minSize;
    }

    final int getMaxSize()
    {
        return maxSize;
    }
}
