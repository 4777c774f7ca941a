/*
 * Builds a captioned login form and sends its fields to the server. The constructor lays out a
 * three-row grid of labels and fields, a button and a failure line. Enter in any field and a click
 * on the button both call login, which clears the old failure text and calls tryToLogin
 * asynchronously. A null result counts as a failed login and any other result as the User, which
 * loginSuccessful stores in the shared view model.
 */
package ch.torrivo.cisd.lims.webclient.client.application.ui;

import ch.torrivo.cisd.lims.webclient.client.application.AbstractAsyncCallback;
import ch.torrivo.cisd.lims.webclient.client.application.IMessageResources;
import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.dto.User;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.CaptionPanel;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.KeyboardListener;
import com.google.gwt.user.client.ui.KeyboardListenerAdapter;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * The login form: user name, password and group, a login button and a line for the failure
 * message. Enter in a field logs in as the button does.
 */
public class LoginWidget extends Composite
{
    private final ViewContext viewContext;

    private final TextBox userNameField = new TextBox();

    private final PasswordTextBox passwordField = new PasswordTextBox();

    private final TextBox groupField = new TextBox();

    private final Label failureLabel = new Label();

    public LoginWidget(final ViewContext viewContext)
    {
        this.viewContext = viewContext;
        final IMessageResources messageResources = viewContext.getMessageResources();
        // Three rows, each with its label in column 0 and its field in column 1: user name,
        // password, group.
        final Grid grid = new Grid(3, 2);
        grid.setText(0, 0, messageResources.getLoginUsernameLabel());
        grid.setWidget(0, 1, userNameField);
        grid.setText(1, 0, messageResources.getLoginPasswordLabel());
        grid.setWidget(1, 1, passwordField);
        grid.setText(2, 0, messageResources.getLoginGroupLabel());
        grid.setWidget(2, 1, groupField);
        // One listener instance serves all three fields, so Enter in any of them submits whatever
        // the other fields currently hold.
        final KeyboardListenerAdapter enterListener = new KeyboardListenerAdapter()
            {
                @Override
                public void onKeyPress(final Widget sender, final char keyCode, final int modifiers)
                {
                    if (keyCode == KeyboardListener.KEY_ENTER)
                    {
                        login();
                    }
                }
            };
        userNameField.addKeyboardListener(enterListener);
        passwordField.addKeyboardListener(enterListener);
        groupField.addKeyboardListener(enterListener);
        final Button button = new Button(messageResources.getLoginButtonLabel(), new ClickListener()
            {
                public void onClick(final Widget sender)
                {
                    login();
                }
            });
        final VerticalPanel panel = new VerticalPanel();
        panel.setSpacing(5);
        panel.add(grid);
        panel.add(button);
        panel.add(failureLabel);
        final CaptionPanel captionPanel = new CaptionPanel(messageResources.getLoginLegend());
        captionPanel.setContentWidget(panel);
        initWidget(captionPanel);
    }

    private final void login()
    {
        // Clears the message of an earlier failure before the request, so it does not stay up
        // while the new attempt is pending.
        failureLabel.setText("");
        // User name and group are trimmed, but the password is sent as typed, so its spaces count.
        viewContext.getLimService().tryToLogin(userNameField.getText().trim(),
                passwordField.getText(), groupField.getText().trim(),
                new AbstractAsyncCallback(viewContext)
                    {
                        public void onSuccess(final Object result)
                        {
                            // The server answers a rejected login with null rather than an error.
                            // The password is cleared for a retry, while the user name and group
                            // stay.
                            if (result == null)
                            {
                                passwordField.setText("");
                                failureLabel.setText(viewContext.getMessageResources()
                                        .getLoginFailedMessage());
                            } else
                            {
                                loginSuccessful((User) result);
                            }
                        }
                    });
    }

    /** Called when <var>user</var> has logged in. Stores the user in the view model. */
    protected void loginSuccessful(final User user)
    {
        // A subclass that overrides this without calling super leaves the view model's user unset.
        viewContext.getViewModel().setUser(user);
    }
}
