package ch.torrivo.cisd.lims.webclient.client.application.context;

import ch.torrivo.cisd.lims.webclient.client.dto.User;

/**
 * The state of the web client shared by its pages.
 */
public final class ViewModel
{
    private User user;

    /** @return the logged in user, or <code>null</code> if nobody is logged in. */
    public final User getUser()
    {
        return user;
    }

    public final void setUser(final User user)
    {
        this.user = user;
    }
}
