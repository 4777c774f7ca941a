/*
 * Starts the web client and switches between its pages. onModuleLoad obtains the message resources
 * and the service proxy through GWT.create and wraps them, together with a fresh ViewModel, in one
 * ViewContext that every page receives. It then shows the login page. As page controller, it
 * replaces the content of the root panel with the login page or the main page.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.ILIMSService;
import ch.torrivo.cisd.lims.webclient.client.ILIMSServiceAsync;
import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.application.context.ViewModel;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.RootPanel;

/**
 * The entry point of the web client. It starts with the login page and is the page controller.
 */
public final class Client implements EntryPoint, IPageController
{
    private ViewContext viewContext;

    //
    // EntryPoint
    //

    public final void onModuleLoad()
    {
        final IMessageResources messageResources = GWT.create(IMessageResources.class);
        final ILIMSServiceAsync limService = GWT.create(ILIMSService.class);
        viewContext = new ViewContext(this, limService, messageResources, new ViewModel());
        // Runs after viewContext is assigned, because the login page is built with it.
        createLoginPage();
    }

    //
    // IPageController
    //

    public final void createLoginPage()
    {
        // Clearing first leaves only the new page in the root panel.
        RootPanel.get().clear();
        RootPanel.get().add(new LoginPage(viewContext));
    }

    public final void createMainPage()
    {
        RootPanel.get().clear();
        RootPanel.get().add(new MainPage(viewContext));
    }
}
