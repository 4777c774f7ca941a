package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.authentication.Principal;
import ch.torrivo.cisd.lims.server.dto.GroupDTO;

import java.io.Serializable;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * A class that remembers the user name, a session token and the {@link Principal} of the
 * session in which it's used.
 */
public final class Session implements Serializable
{

    /**
     * Fixed id, so the serialized form does not depend on a compiler-computed value.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 24-hour pattern used only by toString; DateFormatUtils formats in the default time zone.
     */
    private static final String DATE_FORMAT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The user code of the user who has logged in this session. */
    private final String user;

    /**
     * Was this session created by a command line tool (<code>true</code>) or by a regular web
     * browser (<code>false</code>).
     */
    private final boolean cmdLineSession;

    /**
     * The token that uniquely identifies this session.
     */
    private final String sessionToken;

    /**
     * The principal of this session. Contains all the information about the user which is provided
     * by the authentication service.
     */
    private final Principal principal;

    /**
     * The group selected under which this session is. {@link #group} can not be <code>null</code>.
     */
    private final GroupDTO group;

    /** The host name from which this session has been accessed. */
    private final String remoteHost;

    /** The time stamp indicating start of the session. */
    private final long sessionStart;

    /**
     * All references are required; sessionStart must be strictly positive.
     */
    public Session(final String user,
            final boolean cmdLineSession,
            final String sessionToken,
            final Principal principal,
            final GroupDTO group,
            final String remoteHost,
            final long sessionStart)
    {
        // These checks run only with assertions enabled; without them a null group is accepted
        // here and getGroupId or getGroupCode later throw NullPointerException.
        assert user != null : "Given user can not be null.";
        assert sessionToken != null : "Given session token can not be null.";
        assert principal != null : "Given principal can not be null.";
        assert sessionStart > 0 : "Given session start must be bigger than zero.";
        assert group != null : "Given group can not be null.";
        assert remoteHost != null : "Given remote host can not be null";
        this.user = user;
        this.cmdLineSession = cmdLineSession;
        this.sessionToken = sessionToken;
        this.principal = principal;
        this.group = group;
        this.remoteHost = remoteHost;
        this.sessionStart = sessionStart;
    }

    public final String getUserName()
    {
        return user;
    }
    
    public boolean isCmdLineSession()
    {
        return cmdLineSession;
    }

    public final String getSessionToken()
    {
        return sessionToken;
    }

    public final Principal getPrincipal()
    {
        return principal;
    }

    /**
     * Relies on group being non-null, which the constructor asserts.
     */
    public final long getGroupId()
    {
        return group.getId();
    }
    
    public final String getGroupCode()
    {
        return group.getCode();
    }

    public String getRemoteHost()
    {
        return remoteHost;
    }

    public long getSessionStart()
    {
        return sessionStart;
    }

    @Override
    public String toString()
    {
        // Prints only user, group code and start time, never the token or principal, e.g.
        // "Session{user=u,group=g,sessionstart=...}".
        return new StringBuilder("Session{").append("user=").append(user).append(",").append(
                "group=").append(getGroupCode()).append(",").append(
                "sessionstart=").append(
                DateFormatUtils.format(getSessionStart(), DATE_FORMAT_PATTERN)).append("}")
                .toString();
    }

}
