/*
 * Wraps the service in a JDK dynamic proxy whose handler works through each interface call in
 * three steps. It works out the caller's user, group and host, checks the method's roles when the
 * call carries a session, and then invokes the real service. Whatever happens, a finally block
 * replays the same method and arguments on a new LIMSServiceLogger built from those facts, so a
 * refused or failing call also leaves an access-log line. Calls of Object's own methods skip both
 * the check and the log.
 */
package ch.torrivo.cisd.lims.server;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.logging.LogCategory;
import ch.torrivo.cisd.common.logging.LogFactory;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.server.Role;
import ch.torrivo.cisd.lims.base.server.Roles;
import ch.torrivo.cisd.lims.server.business.Session;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.Arrays;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Stands before the service: checks each call against the {@link Roles} of its method and the
 * role of the session's user, and writes the call to the access log with its outcome.
 */
final class ServiceInvocationHandler implements InvocationHandler
{
    private static final Logger operationLog =
            LogFactory.getLogger(LogCategory.OPERATION, ServiceInvocationHandler.class);

    private final ILIMSService service;

    private final SessionManager sessionManager;

    private final Map<String, Role> userRoles;

    private ServiceInvocationHandler(ILIMSService service, SessionManager sessionManager,
            Map<String, Role> userRoles)
    {
        this.service = service;
        this.sessionManager = sessionManager;
        this.userRoles = userRoles;
    }

    /**
     * Returns <var>service</var> behind the role check and the access log.
     * 
     * @param userRoles The role of each user id; a user missing here may call no method that
     *            has {@link Roles}.
     */
    static ILIMSService createProxy(ILIMSService service, SessionManager sessionManager,
            Map<String, Role> userRoles)
    {
        return (ILIMSService) Proxy.newProxyInstance(ILIMSService.class.getClassLoader(),
                new Class[]
                    { ILIMSService.class }, new ServiceInvocationHandler(service, sessionManager,
                        userRoles));
    }

    //
    // InvocationHandler
    //

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        // Methods such as toString or hashCode called on the proxy reach the service directly,
        // with no session lookup and no log line.
        if (method.getDeclaringClass() == Object.class)
        {
            return invokeService(method, args);
        }
        final String methodName = method.getName();
        Session session = null;
        String userName = null;
        String groupCode = null;
        // The RMI client host is only a fallback: login takes the host from its arguments, and
        // session calls take it from the session.
        String remoteHost = tryGetClientHost();
        Object result = null;
        boolean ok = false;
        try
        {
            // The arguments are picked by position for this method: user name at 0, group at 2 and
            // host at 4.
            if (methodName.equals("tryToAuthenticate"))
            {
                userName = (String) args[0];
                groupCode = (String) args[2];
                remoteHost = (String) args[4];
            } else if (methodName.equals("getPlateDimension"))
            {
                // The only method without a session token.
                groupCode = (String) args[1];
            } else
            {
                session = sessionManager.getSession((String) args[0]);
                userName = session.getUserName();
                groupCode = session.getGroupCode();
                remoteHost = session.getRemoteHost();
                // The check runs before the service, so a refused call never reaches it, and
                // because ok is still false its log line records a failure.
                checkRoles(method, userName);
            }
            result = invokeService(method, args);
            // A login the sign-in service refuses returns null.
            ok = (methodName.equals("tryToAuthenticate") == false || result != null);
            return result;
        } finally
        {
            // Session and result hold whatever was reached before a throw; for example, when the
            // session lookup throws, the session is null and the logger gets only the RMI host.
            log(method, args, new LIMSServiceLogger(session, result, userName, groupCode,
                    remoteHost, ok));
        }
    }

    private Object invokeService(Method method, Object[] args) throws Throwable
    {
        try
        {
            return method.invoke(service, args);
        } catch (InvocationTargetException ex)
        {
            // Unwrapping lets the caller see the service's own exception rather than the
            // reflection wrapper.
            throw ex.getCause();
        }
    }

    private void checkRoles(Method method, String userName) throws UserFailureException
    {
        final Roles roles = method.getAnnotation(Roles.class);
        if (roles == null)
        {
            return;
        }
        // A user with no entry gets a null role and is refused before the list is checked; the
        // message then shows the role as null.
        final Role role = userRoles.get(userName);
        if (role == null || Arrays.asList(roles.value()).contains(role) == false)
        {
            throw UserFailureException.fromTemplate(
                    "Access denied: user '%s' (role %s) may not call '%s'.", userName, role,
                    method.getName());
        }
    }

    private static void log(Method method, Object[] args, LIMSServiceLogger logger)
    {
        try
        {
            // The method comes from ILIMSService, which LIMSServiceLogger implements, so it can be
            // invoked on the logger with the very same arguments; its return value is dropped.
            method.invoke(logger, args);
        } catch (Exception ex)
        {
            final Throwable cause =
                    (ex instanceof InvocationTargetException) ? ex.getCause() : ex;
            operationLog.error("Cannot log the call of '" + method.getName() + "'.", cause);
        }
    }

    private static String tryGetClientHost()
    {
        try
        {
            return RemoteServer.getClientHost();
        } catch (ServerNotActiveException ex)
        {
            // Not called over RMI.
            return null;
        }
    }
}
