package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;

import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PopupPanel;

/**
 * An {@link AbstractAsyncCallback} which masks the page with a loading message from its creation
 * until the answer comes. Subclasses implement {@link #afterSuccess(Object)}.
 */
public abstract class AbstractAsyncCallbackWithLoadingMask extends AbstractAsyncCallback
{
    private final PopupPanel loadingMask;

    public AbstractAsyncCallbackWithLoadingMask(final ViewContext viewContext)
    {
        super(viewContext);
        loadingMask = new PopupPanel(false, true);
        loadingMask.setGlassEnabled(true);
        loadingMask.setWidget(new Label(viewContext.getMessageResources().getMaskLoadingLabel()));
        loadingMask.center();
    }

    /** Called with the result once the mask is removed. */
    protected abstract void afterSuccess(Object result);

    //
    // AsyncCallback
    //

    public final void onSuccess(final Object result)
    {
        loadingMask.hide();
        afterSuccess(result);
    }

    @Override
    public final void onFailure(final Throwable caught)
    {
        loadingMask.hide();
        super.onFailure(caught);
    }
}
