/*
 * Builds the toolbar as one horizontal row of four widgets in a fixed order: user label, search
 * field with button, help menu and logout link. Pressing Enter and clicking the button both call
 * search(). search() trims the query, ignores empty input and passes the answer to the result
 * displayer as a new SearchResultPanel. The about dialog opens at once, and two independent
 * service calls fill its value cells. Logging out clears the user in the shared view model through
 * the overridable logoutSuccessful.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.application.ui.AbstractLayoutDialog;
import ch.torrivo.cisd.lims.webclient.client.dto.SearchResult;
import ch.torrivo.cisd.lims.webclient.client.dto.User;

import com.google.gwt.user.client.Command;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.KeyboardListenerAdapter;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.MenuBar;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.widgets.layout.ContentPanel;

/**
 * The toolbar of the main page: the logged in user, a search field whose results are shown by the
 * result displayer, the help menu with the about dialog, and the logout link.
 */
public class ToolbarPanel extends ContentPanel
{
    private final ViewContext viewContext;

    private final IResultDisplayer resultDisplayer;

    /**
     * Kept as a field so search() reads whatever text is in the box at the moment it is called.
     */
    private final TextBox searchField = new TextBox();

    public ToolbarPanel(final ViewContext viewContext, final IResultDisplayer resultDisplayer)
    {
        this.viewContext = viewContext;
        this.resultDisplayer = resultDisplayer;
        setStyleName("lims-toolbar");
        final HorizontalPanel panel = new HorizontalPanel();
        panel.setSpacing(2);
        panel.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
        // The view model must already hold a user, because createUserLabel calls methods on it
        // without a null check.
        panel.add(createUserLabel());
        panel.add(createSearchPanel());
        panel.add(createHelpMenu());
        panel.add(createLogoutLink());
        add(panel);
    }

    private final Label createUserLabel()
    {
        final User user = viewContext.getViewModel().getUser();
        final String groupCode = user.getGroupCode();
        // A user "user1" in group "G1" gives "user1 (G1)"; a null or empty group gives just
        // "user1".
        final boolean hasGroup = groupCode != null && groupCode.length() > 0;
        return new Label(user.getUserName() + (hasGroup ? " (" + groupCode + ")" : ""));
    }

    private final Widget createSearchPanel()
    {
        final HorizontalPanel panel = new HorizontalPanel();
        searchField.addKeyboardListener(new KeyboardListenerAdapter()
            {
                @Override
                public void onKeyPress(final Widget sender, final char keyCode, final int modifiers)
                {
                    // Only Enter starts a search; other keys just edit the field.
                    if (keyCode == KeyboardListener.KEY_ENTER)
                    {
                        search();
                    }
                }
            });
        panel.add(searchField);
        panel.add(new Button("Search", new ClickListener()
            {
                public void onClick(final Widget sender)
                {
                    search();
                }
            }));
        return panel;
    }

    private final void search()
    {
        // Whitespace-only input trims to "" and returns without a request. The trimmed query is
        // captured for the result panel's constructor.
        final String query = searchField.getText().trim();
        if (query.length() == 0)
        {
            return;
        }
        viewContext.getLimService().search(query,
                new AbstractAsyncCallbackWithLoadingMask(viewContext)
                    {
                        @Override
                        protected final void afterSuccess(final Object result)
                        {
                            resultDisplayer.displayResult(new SearchResultPanel(viewContext,
                                    (SearchResult) result, query), null);
                        }
                    });
    }

    private final Widget createHelpMenu()
    {
        final IMessageResources messageResources = viewContext.getMessageResources();
        // MenuBar(true) is a vertical drop-down; the outer horizontal bar shows the help label
        // that opens it.
        final MenuBar helpMenu = new MenuBar(true);
        helpMenu.addItem(messageResources.getHelpMenuAboutLabel(), new Command()
            {
                public void execute()
                {
                    showAboutDialog();
                }
            });
        final MenuBar menuBar = new MenuBar();
        menuBar.addItem(messageResources.getHelpMenuLabel(), helpMenu);
        return menuBar;
    }

    /** Shows the version and the database version, filled in as the server answers. */
    private final void showAboutDialog()
    {
        final IMessageResources messageResources = viewContext.getMessageResources();
        final Grid grid = new Grid(2, 2);
        grid.setText(0, 0, messageResources.getAboutDialogVersionLabel());
        grid.setText(1, 0, messageResources.getAboutDialogDbVersionLabel());
        // In GWT, the two flags make the dialog auto-hide and modal.
        final DialogBox dialogBox = new DialogBox(true, true);
        dialogBox.setText(messageResources.getHelpMenuAboutLabel());
        dialogBox.setWidget(AbstractLayoutDialog.createPanelWithCloseButton(dialogBox, grid,
                messageResources));
        // The dialog is centred before any answer arrives, so its value cells start empty. The two
        // calls may answer in either order, since each writes only its own cell.
        dialogBox.center();
        viewContext.getLimService().getVersion(new AbstractAsyncCallback(viewContext)
            {
                public void onSuccess(final Object result)
                {
                    grid.setText(0, 1, (String) result);
                }
            });
        viewContext.getLimService().getDatabaseVersion(new AbstractAsyncCallback(viewContext)
            {
                public void onSuccess(final Object result)
                {
                    grid.setText(1, 1, (String) result);
                }
            });
    }

    private final Widget createLogoutLink()
    {
        final Anchor logoutLink = new Anchor(viewContext.getMessageResources().getLogoutLinkLabel());
        logoutLink.setTitle(viewContext.getMessageResources().getLogoutLinkTooltip());
        logoutLink.addClickListener(new ClickListener()
            {
                public void onClick(final Widget sender)
                {
                    // The user is cleared only after the server confirms the logout; a failed call
                    // leaves the view model unchanged here.
                    viewContext.getLimService().logout(new AbstractAsyncCallback(viewContext)
                        {
                            public void onSuccess(final Object result)
                            {
                                logoutSuccessful();
                            }
                        });
                }
            });
        return logoutLink;
    }

    /** Called when the user has logged out. Removes the user from the view model. */
    protected void logoutSuccessful()
    {
        // Protected and not final, so subclasses can override it. An override that does not call
        // super leaves the user in the view model.
        viewContext.getViewModel().setUser(null);
    }
}
