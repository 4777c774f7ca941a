package ch.torrivo.cisd.lims.webclient.client.application.ui;

import ch.torrivo.cisd.lims.webclient.client.application.IMessageResources;

import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A dialog with a title (HTML), the content widget of the subclass and a close button. A subclass
 * constructor calls {@link #addContentPanel()} once its own fields are set.
 */
public abstract class AbstractLayoutDialog extends DialogBox
{
    /** Distance in pixels of the dialog from the top left corner of the target element. */
    private static final int OFFSET = 20;

    protected final IMessageResources messageResources;

    protected AbstractLayoutDialog(final IMessageResources messageResources, final String title)
    {
        super(false, false);
        this.messageResources = messageResources;
        setHTML(title);
    }

    /** Creates the widget shown above the close button. */
    protected abstract Widget createContentWidget();

    protected final void addContentPanel()
    {
        setWidget(createPanelWithCloseButton(this, createContentWidget(), messageResources));
    }

    /** @return a panel of <var>content</var> above a button that hides <var>dialog</var>. */
    public static final Widget createPanelWithCloseButton(final DialogBox dialog,
            final Widget content, final IMessageResources messageResources)
    {
        final VerticalPanel panel = new VerticalPanel();
        panel.setSpacing(5);
        panel.add(content);
        panel.add(new Button(messageResources.getDialogCloseButtonLabel(), new ClickListener()
            {
                public void onClick(final Widget sender)
                {
                    dialog.hide();
                }
            }));
        return panel;
    }

    /** Shows this dialog near the visible top left corner of <var>animateTarget</var>. */
    public void show(final Element animateTarget)
    {
        final int left = Math.max(animateTarget.getAbsoluteLeft(), Window.getScrollLeft());
        final int top = Math.max(animateTarget.getAbsoluteTop(), Window.getScrollTop());
        setPopupPosition(left + OFFSET, top + OFFSET);
        show();
    }
}
