package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.application.ui.AbstractLayoutDialog;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.InvocationException;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.Label;

/**
 * An {@link AsyncCallback} which shows a failure in an error message box. Subclasses implement
 * <code>onSuccess</code>.
 */
public abstract class AbstractAsyncCallback implements AsyncCallback
{
    private final ViewContext viewContext;

    public AbstractAsyncCallback(final ViewContext viewContext)
    {
        this.viewContext = viewContext;
    }

    private final String createErrorMessage(final Throwable caught)
    {
        final IMessageResources messageResources = viewContext.getMessageResources();
        if (caught instanceof InvocationException)
        {
            // The server could not be reached or did not answer in the expected way.
            return messageResources.getInvocationExceptionMessage();
        }
        final String message = caught.getMessage();
        if (message == null)
        {
            return messageResources.getExceptionWithoutMessage(caught.getClass().getName());
        }
        return message;
    }

    /** Shows <var>message</var> in a modal box with the given title and a close button. */
    private static final void showMessageBox(final String title, final String message,
            final IMessageResources messageResources)
    {
        final DialogBox dialogBox = new DialogBox(false, true);
        dialogBox.setText(title);
        dialogBox.setWidget(AbstractLayoutDialog.createPanelWithCloseButton(dialogBox, new Label(
                message), messageResources));
        dialogBox.center();
    }

    //
    // AsyncCallback
    //

    public void onFailure(final Throwable caught)
    {
        final IMessageResources messageResources = viewContext.getMessageResources();
        showMessageBox(messageResources.getMessageBoxErrorTitle(), createErrorMessage(caught),
                messageResources);
    }
}
