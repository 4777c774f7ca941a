/*
 * Bundles four collaborators shared by the widgets: page controller, async service, message
 * resources and view model. All four are set once in the constructor and exposed through getters,
 * with no checks, so a null given here comes back as null. Because every holder of this context
 * shares the same view model instance, a change made through it, such as setUser(null) on logout,
 * is seen by all of them.
 */
package ch.torrivo.cisd.lims.webclient.client.application.context;

import ch.torrivo.cisd.lims.webclient.client.ILIMSServiceAsync;
import ch.torrivo.cisd.lims.webclient.client.application.IMessageResources;
import ch.torrivo.cisd.lims.webclient.client.application.IPageController;

/**
 * What every page and widget of the web client shares: the messages, the service, the page
 * controller and the view model.
 */
public final class ViewContext
{
    private final IPageController pageController;

    private final ILIMSServiceAsync limService;

    private final IMessageResources messageResources;

    /**
     * The only mutable part: ToolbarPanel reads the user from it and clears the user on logout.
     */
    private final ViewModel viewModel;

    public ViewContext(final IPageController pageController, final ILIMSServiceAsync limService,
            final IMessageResources messageResources, final ViewModel viewModel)
    {
        this.pageController = pageController;
        this.limService = limService;
        this.messageResources = messageResources;
        this.viewModel = viewModel;
    }

    public final IMessageResources getMessageResources()
    {
        return messageResources;
    }

    public final ILIMSServiceAsync getLimService()
    {
        return limService;
    }

    public final IPageController getPageController()
    {
        return pageController;
    }

    public final ViewModel getViewModel()
    {
        return viewModel;
    }
}
