/*
 * Builds the application's main screen as a border layout with a fixed toolbar on top, a
 * collapsible stack of explorer panels on the left and a result area in the center. Each stack
 * item gets this page as its result displayer, so a selection in an explorer comes back through
 * displayResult, which swaps the center content. Region configurations are passed to the
 * superclass constructor before any panel is added to those regions. A successful logout from the
 * toolbar hands control to the page controller to show the login page.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.application.utils.Log;

import com.google.gwt.user.client.ui.StackPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.core.Ext;
import com.gwtext.client.widgets.layout.BorderLayout;
import com.gwtext.client.widgets.layout.ContentPanel;
import com.gwtext.client.widgets.layout.LayoutRegion;
import com.gwtext.client.widgets.layout.LayoutRegionConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>BorderLayout</code> implementation containing a toolbar, the main {@link StackPanel} and a center
 * region displaying results.
 */
public final class MainPage extends BorderLayout implements IResultDisplayer
{
    /**
     * Created once when the class loads and reused by every instance; displayResult falls back to
     * this same panel whenever an item has no content widget.
     */
    static final ContentPanel BLANK_CONTENT_PANEL = createCenterPanel();

    private final ViewContext viewContext;

    public MainPage(final ViewContext viewContext)
    {
        // Region configurations for north, west and center come from static factories because they
        // are needed in the superclass call, before this object's fields are set; the two null
        // arguments leave those layout positions unconfigured.
        super("100%", "100%", createNorthRegion(), null, createWestRegion(), null, createCenterRegion());
        this.viewContext = viewContext;
        // The toolbar receives this page so that its actions can reach the layout.
        add(LayoutRegionConfig.NORTH, createToolbarPanel(this));
        add(LayoutRegionConfig.WEST, createStackPanel());
        add(LayoutRegionConfig.CENTER, BLANK_CONTENT_PANEL);
    }

    /**
     * Wraps a GWT StackPanel in a ContentPanel so it can be added to a layout region; every item's
     * explorer panel gets this page as its result displayer, which routes its results to
     * displayResult.
     */
    private final ContentPanel createStackPanel()
    {
        final StackPanel stackPanel = new StackPanel();
        stackPanel.setWidth("100%");
        stackPanel.setStyleName("lims-stack-panel");
        final ContentPanel contentPanel = new ContentPanel();
        contentPanel.add(stackPanel);

        final List<IStackPanelItem> stackPanelItems = createStackPanelItems();
        for (final Iterator<IStackPanelItem> iter = stackPanelItems.iterator(); iter.hasNext();)
        {
            final IStackPanelItem page = iter.next();
            stackPanel.add(page.getExplorerPanel(this), page.getTitle());
        }
        return contentPanel;
    }

    /**
     * List order is the stack order: experiments first, then master plates.
     */
    private final List<IStackPanelItem> createStackPanelItems()
    {
        List<IStackPanelItem> stackPanelItems = new ArrayList<IStackPanelItem>();
        stackPanelItems.add(new ExperimentTab(viewContext));
        stackPanelItems.add(new MasterPlateTab(viewContext));
        return stackPanelItems;
    }

    private final ToolbarPanel createToolbarPanel(final MainPage mainPage)
    {
        ToolbarPanel toolbarPanel = new ToolbarPanel(viewContext, mainPage)
            {
                @Override
                protected final void logoutSuccessful()
                {
                    // The base logout handling runs first; only then does the page controller
                    // replace this page with the login page.
                    super.logoutSuccessful();
                    viewContext.getPageController().createLoginPage();
                }
            };
        return toolbarPanel;
    }

    /**
     * A resizable splitter starts the west region at 175 pixels and keeps it between 50 and 400;
     * it can be collapsed with animation but starts expanded.
     */
    private static final LayoutRegionConfig createWestRegion()
    {
        final LayoutRegionConfig west = new LayoutRegionConfig();
        west.setSplit(true);
        west.setTitlebar(true);
        west.setInitialSize(175);
        west.setMinSize(50);
        west.setMaxSize(400);
        west.setCollapsible(true);
        west.setAnimate(true);
        west.setCollapsed(false);
        west.setAutoScroll(true);
        return west;
    }

    private static final ContentPanel createCenterPanel()
    {
        // A generated id gives the panel a unique identity; it holds a single empty, full-size
        // VerticalPanel.
        final ContentPanel centerPanel = new ContentPanel(Ext.generateId());
        final VerticalPanel contentPanel = new VerticalPanel();
        contentPanel.setWidth("100%");
        contentPanel.setHeight("100%");
        centerPanel.add(contentPanel);
        return centerPanel;
    }

    private static final LayoutRegionConfig createCenterRegion()
    {
        final LayoutRegionConfig center = new LayoutRegionConfig();
        center.setTitlebar(false);
        center.setAutoScroll(true);
        return center;
    }

    /**
     * The north region is a fixed 30-pixel strip for the toolbar, with no splitter, title bar or
     * scrolling.
     */
    private static final LayoutRegionConfig createNorthRegion()
    {
        final LayoutRegionConfig north = new LayoutRegionConfig();
        north.setSplit(false);
        north.setInitialSize(30);
        north.setTitlebar(false);
        north.setAutoScroll(false);
        return north;
    }

    //
    // IResultDisplayer
    //

    /** displays the result object in the center region. */
    public final void displayResult(IStackPanelItem stackPanelItem, Object result)
    {
        Log.log("The user object for stack panel page '" + stackPanelItem.getTitle() + "' is ready to be displayed.");
        // The center region is cleared before the new content is added, so only one result is
        // shown at a time.
        final LayoutRegion region = getRegion(LayoutRegionConfig.CENTER);
        region.removeAll(true);
        final Widget contentWidget = stackPanelItem.getContentWidget(result);
        ContentPanel contentPanel;
        if (contentWidget != null)
        {
            // Items must return a plain widget, not a ContentPanel, because it is wrapped in a
            // fresh ContentPanel here.
            assert (contentWidget instanceof ContentPanel) == false;
            contentPanel = new ContentPanel();
            contentPanel.add(contentWidget);
        } else
        {
            // A null content widget shows the shared blank panel.
            contentPanel = BLANK_CONTENT_PANEL;
        }
        add(contentPanel);
        // Loading starts only after the widget is in the layout; a null widget fails this check,
        // so the blank panel is never loaded.
        if (contentWidget instanceof ILoadable)
        {
            ((ILoadable) contentWidget).load();
        }
    }
}
