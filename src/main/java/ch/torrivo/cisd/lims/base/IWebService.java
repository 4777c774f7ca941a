package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.common.exceptions.UserFailureException;

/**
 * Opens and closes the sessions under which the methods of {@link ILIMSService} are called.
 */
public interface IWebService
{
    /**
     * Authenticates <var>userName</var> with <var>password</var> and opens a session in the group
     * <var>groupCode</var>.
     * 
     * @param cmdLineSession <code>true</code> for the command line client, <code>false</code> for
     *            the web client.
     * @param remoteHost The host the client runs on.
     * @return The token of the new session, or <code>null</code> if the authentication failed.
     */
    public String tryToAuthenticate(String userName, String password, String groupCode,
            boolean cmdLineSession, String remoteHost) throws UserFailureException;

    /**
     * Closes the session with the given token.
     */
    public void closeSession(String sessionToken) throws UserFailureException;
}
