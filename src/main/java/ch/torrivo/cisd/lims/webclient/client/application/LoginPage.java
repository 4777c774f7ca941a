/*
 * Builds the login screen as a centred vertical stack, with a row holding the logo and welcome
 * text on top and the login widget in a dock panel below. A successful login asks the page
 * controller to switch to the main page.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.application.ui.LoginWidget;
import ch.torrivo.cisd.lims.webclient.client.application.utils.ImageUtils;
import ch.torrivo.cisd.lims.webclient.client.dto.User;

import com.google.gwt.user.client.ui.CellPanel;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.VerticalPanel;

/**
 * Below GWT objects only, no GXt. A <code>VerticalPanel</code> containing a
 * 
 * <pre>
 * HorizontalPanel</pre>
 * 
 * (on the top) with a logo image and a help text, and a
 * 
 * <pre>
 * LoginWidget</pre>
 * 
 * (in the center).
 * 
 */
class LoginPage extends VerticalPanel
{
    /** The spacing of the login widget in relation to neighbors. */
    private static final int CELL_SPACING = 20;

    private final ViewContext viewContext;

    //
    // Widget
    //

    LoginPage(final ViewContext viewContext)
    {
        // The same spacing of 20 is used between the logo and the welcome text in the north row.
        setSpacing(CELL_SPACING);
        setWidth("100%");
        setHorizontalAlignment(ALIGN_CENTER);

        // This must be set before the child widgets are built, since the login widget, logo title
        // and welcome text all read it.
        this.viewContext = viewContext;
        final LoginWidget loginWidget = createLoginWidget();
        final DockPanel loginPanel = new DockPanel();
        loginPanel.add(loginWidget, DockPanel.CENTER);

        final Image cisdLogo = createImage();
        final HTML welcomePanel = createWelcomePanel();
        final CellPanel northPanel = createNorthPanel();
        northPanel.add(cisdLogo);
        northPanel.add(welcomePanel);

        // Adding order puts the logo row above the login panel.
        add(northPanel);
        add(loginPanel);
    }

    private final static CellPanel createNorthPanel()
    {
        HorizontalPanel horizontalPanel = new HorizontalPanel();
        horizontalPanel.setSpacing(CELL_SPACING);
        return horizontalPanel;
    }

    private final LoginWidget createLoginWidget()
    {
        final LoginWidget loginWidget = new LoginWidget(viewContext)
            {
                @Override
                protected final void loginSuccessful(final User user)
                {
                    super.loginSuccessful(user);
                    // After the widget's own success handling, the page controller replaces this
                    // page with the main page.
                    LoginPage.this.viewContext.getPageController().createMainPage();
                }
            };
        return loginWidget;
    }

    private final Image createImage()
    {
        final Image image = ImageUtils.getLogoImage();
        // The logo's tooltip comes from the localized message resources.
        image.setTitle(viewContext.getMessageResources().getCISDLogoTitle());
        return image;
    }

    private final HTML createWelcomePanel()
    {
        HTML html = new HTML(viewContext.getMessageResources().getLoginWelcomeText());
        // Styles the welcome text through a CSS class name.
        html.setStyleName("lims-font-huge");
        return html;
    }

}
