package ch.torrivo.cisd.lims.server;

import ch.torrivo.cisd.authentication.FileAuthenticationService;
import ch.torrivo.cisd.authentication.Principal;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.logging.LogCategory;
import ch.torrivo.cisd.common.logging.LogFactory;
import ch.torrivo.cisd.lims.base.LogMessageProvider;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dto.GroupDTO;

import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

/**
 * Opens, finds and closes the sessions of the service. A session expires when it has not been
 * used for the given time.
 */
public final class SessionManager
{
    private static final Logger accessLog =
            LogFactory.getLogger(LogCategory.OPERATION, LIMSServiceLogger.class);

    private static final ParameterizedRowMapper<GroupDTO> GROUP_MAPPER =
            new ParameterizedRowMapper<GroupDTO>()
                {
                    public GroupDTO mapRow(ResultSet rs, int rowNum) throws SQLException
                    {
                        final GroupDTO group = new GroupDTO();
                        group.setId(rs.getLong("id"));
                        group.setCode(rs.getString("code"));
                        return group;
                    }
                };

    /**
     * The user name of the sessions without user.
     */
    private static final String NO_USER = "<none>";

    private final FileAuthenticationService authenticationService;

    private final SimpleJdbcTemplate jdbcTemplate;

    private final long timeoutMillis;

    private final SecureRandom random = new SecureRandom();

    private final Map<String, Session> sessions = new HashMap<String, Session>();

    private final Map<String, Long> lastAccess = new HashMap<String, Long>();

    public SessionManager(FileAuthenticationService authenticationService, DataSource dataSource,
            long timeoutMillis)
    {
        this.authenticationService = authenticationService;
        this.jdbcTemplate = new SimpleJdbcTemplate(dataSource);
        this.timeoutMillis = timeoutMillis;
    }

    /**
     * Returns the group with <var>groupCode</var>.
     * 
     * @throws UserFailureException if there is no such group.
     */
    public GroupDTO getGroup(String groupCode) throws UserFailureException
    {
        final List<GroupDTO> groups =
                jdbcTemplate.query("select id, code from groups where code = ?", GROUP_MAPPER,
                        groupCode == null ? null : groupCode.toUpperCase());
        if (groups.isEmpty())
        {
            throw UserFailureException.fromTemplate("Unknown group '%s'.", groupCode);
        }
        return groups.get(0);
    }

    /**
     * Checks <var>userName</var> and <var>password</var> with the sign-in service and creates a
     * session in the group <var>groupCode</var>. The session is not open until
     * {@link #addSession(Session)} is called.
     * 
     * @return the new session, or <code>null</code> if the sign-in service refuses the user.
     * @throws UserFailureException if the group is unknown.
     */
    public Session tryToCreateSession(String userName, String password, String groupCode,
            boolean cmdLineSession, String remoteHost) throws UserFailureException
    {
        final Principal principal = authenticationService.authenticate(userName, password);
        if (principal == null)
        {
            return null;
        }
        final GroupDTO group = getGroup(groupCode);
        final byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        final String token = new String(Hex.encodeHex(bytes));
        return new Session(principal.getUserId(), cmdLineSession, token, principal, group,
                remoteHost, System.currentTimeMillis());
    }

    /**
     * Creates a session in the group <var>groupCode</var> that has no user, for the one service
     * method that is called without a session token. It is never opened.
     * 
     * @throws UserFailureException if the group is unknown.
     */
    public Session createSessionWithoutUser(String groupCode) throws UserFailureException
    {
        return new Session(NO_USER, false, "", new Principal(NO_USER, null, null, null),
                getGroup(groupCode), "", System.currentTimeMillis());
    }

    public synchronized void addSession(Session session)
    {
        sessions.put(session.getSessionToken(), session);
        lastAccess.put(session.getSessionToken(), System.currentTimeMillis());
    }

    /**
     * Returns the session of <var>sessionToken</var> and marks it as used now.
     * 
     * @throws UserFailureException if there is no such session or it has expired.
     */
    public synchronized Session getSession(String sessionToken) throws UserFailureException
    {
        final Session session = sessions.get(sessionToken);
        if (session == null)
        {
            throw new UserFailureException("Unknown or expired session. Please log in again.");
        }
        final long now = System.currentTimeMillis();
        final long inactive = now - lastAccess.get(sessionToken);
        if (inactive > timeoutMillis)
        {
            removeSession(sessionToken);
            accessLog.info(new LogMessageProvider(session.getUserName(), session.getGroupCode(),
                    session.getRemoteHost(), true).createSessionExpiredMessage(inactive));
            throw new UserFailureException("Unknown or expired session. Please log in again.");
        }
        lastAccess.put(sessionToken, now);
        return session;
    }

    /**
     * Ends the session of <var>sessionToken</var>.
     * 
     * @throws UserFailureException if there is no such session or it has expired.
     */
    public synchronized void closeSession(String sessionToken) throws UserFailureException
    {
        getSession(sessionToken);
        removeSession(sessionToken);
    }

    private void removeSession(String sessionToken)
    {
        sessions.remove(sessionToken);
        lastAccess.remove(sessionToken);
    }
}
