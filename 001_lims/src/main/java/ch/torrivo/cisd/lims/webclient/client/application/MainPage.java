/*
 * Lays out the main application screen as a border layout: a toolbar in the north, a collapsible
 * stack of explorer tabs in the west and a content area in the center. Each tab's explorer panel
 * gets this page as its result displayer. A result picked on the left therefore comes back through
 * displayResult, which puts the tab's widget in the center and starts loading when the widget
 * supports it. Logging out from the toolbar asks the page controller to show the login page.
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
 * Page that contains a top tab bar and a stack panel on the left.
 * 
 */
public final class MainPage extends BorderLayout implements IResultDisplayer
{
    /**
     * Shared empty center panel, built once when the class loads. It is shown at start and
     * whenever a tab returns no content widget.
     */
    final static ContentPanel BLANK_CONTENT_PANEL = createCenterPanel();

    private final ViewContext viewContext;

    public MainPage(final ViewContext viewContext)
    {
        // Only the north, west and center regions are configured; east and south are passed as
        // null, so the layout has no east or south region.
        super("100%", "100%", createNorthRegion(), null, createWestRegion(), null, createCenterRegion());
        this.viewContext = viewContext;
        add(LayoutRegionConfig.NORTH, createToolbarPanel());
        add(LayoutRegionConfig.WEST, createStackPanel());
        add(LayoutRegionConfig.CENTER, BLANK_CONTENT_PANEL);
    }

    private final ContentPanel createStackPanel()
    {
        StackPanel stackPanel = new StackPanel();
        stackPanel.setWidth("100%");
        // The toolbar need a fixed height, but the stack panel can have variable heights
        stackPanel.setStyleName("lims-stack-panel");

        ContentPanel contentPanel = new ContentPanel();
        contentPanel.add(stackPanel);

        List stackPanelItems = createStackPanelItems();
        for (Iterator iter = stackPanelItems.iterator(); iter.hasNext();)
        {
            IStackPanelItem page = (IStackPanelItem) iter.next();
            // Each item's explorer panel gets this page as its IResultDisplayer, so its results
            // are routed to displayResult; the item's title becomes the stack header.
            stackPanel.add(page.getExplorerPanel(this), page.getTitle());
        }

        return contentPanel;
    }

    private final List createStackPanelItems()
    {
        List stackPanelItems = new ArrayList();
        // Insertion order sets the stack order: the experiment tab comes first and the master
        // plate tab second.
        stackPanelItems.add(new ExperimentTab(viewContext));
        stackPanelItems.add(new MasterPlateTab(viewContext));
        return stackPanelItems;
    }

    private final ToolbarPanel createToolbarPanel()
    {
        final ToolbarPanel toolbarPanel = new ToolbarPanel(viewContext)
            {
                @Override
                protected final void logoutSuccessful()
                {
                    super.logoutSuccessful();
                    // After the toolbar's own logout handling, the page controller replaces this
                    // page with the login page.
                    MainPage.this.viewContext.getPageController().createLoginPage();
                }
            };
        return toolbarPanel;
    }

    //
    // Layout
    //

    private static final LayoutRegionConfig createWestRegion()
    {
        final LayoutRegionConfig west = new LayoutRegionConfig();
        west.setSplit(true);
        west.setTitlebar(true);
        // The initial width must lie within the min and max sizes: 175 is between 50 and 400.
        west.setInitialSize(175); // must be positive
        west.setMinSize(50); // must be positive
        west.setMaxSize(400); // must be positive
        west.setCollapsible(true);
        west.setAnimate(true);
        west.setCollapsed(false);
        west.setAutoScroll(true);
        return west;
    }

    private final static ContentPanel createCenterPanel()
    {
        final ContentPanel centerPanel = new ContentPanel(Ext.generateId());
        // vertical panel owns the whole center
        final VerticalPanel contentPanel = new VerticalPanel();
        contentPanel.setWidth("100%");
        contentPanel.setHeight("100%");
        centerPanel.add(contentPanel);
        return centerPanel;
    }

    private final static LayoutRegionConfig createCenterRegion()
    {
        final LayoutRegionConfig center = new LayoutRegionConfig();
        center.setTitlebar(false);
        center.setAutoScroll(true);
        return center;
    }

    private static final LayoutRegionConfig createNorthRegion()
    {
        final LayoutRegionConfig north = new LayoutRegionConfig();
        north.setSplit(false);
        // Fixed toolbar height of 30; with no split bar the user cannot resize it.
        north.setInitialSize(30); // must be positive
        north.setTitlebar(false);
        north.setAutoScroll(false);

        return north;
    }

    //
    // ResultDisplayer
    //

    public final void displayResult(IStackPanelItem stackPanelItem, Object userObject)
    {
        Log.log("The user object for stack panel page '" + stackPanelItem.getTitle() + "' is ready to be displayed.");

        LayoutRegion region = getRegion(LayoutRegionConfig.CENTER);
        // Clears the previous content first, so only one panel occupies the center at a time.
        region.removeAll(true);
        Widget contentWidget = stackPanelItem.getContentWidget(userObject);
        ContentPanel contentPanel;
        if (contentWidget != null)
        {
            // The widget is wrapped in a fresh ContentPanel, so it must not already be one itself.
            assert !(contentWidget instanceof ContentPanel);
            contentPanel = new ContentPanel();
            contentPanel.add(contentWidget);
        } else
        {
            // A null widget clears the center by showing the shared blank panel.
            contentPanel = BLANK_CONTENT_PANEL;
        }
        add(contentPanel);
        // Loading runs only after the widget is in the layout. A null widget fails instanceof, so
        // the blank case skips it.
        if (contentWidget instanceof ILoadable)
        {
            ((ILoadable) contentWidget).load();
        }
    }

}
