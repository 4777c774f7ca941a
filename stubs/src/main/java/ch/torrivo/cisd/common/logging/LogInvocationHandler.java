// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.logging;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * An {@link InvocationHandler} which calls the target object and logs each call with its
 * arguments, its outcome and its duration.
 */
public class LogInvocationHandler implements InvocationHandler
{
    private final Object target;

    private final String name;

    private final Level level;

    private final Logger logger;

    /**
     * @param target The object the calls go to.
     * @param name The name shown for the target in the log.
     * @param level The level the calls are logged at.
     * @param loggerClass The class whose operation logger is used.
     */
    public LogInvocationHandler(final Object target, final String name, final Level level,
            final Class<?> loggerClass)
    {
        this.target = target;
        this.name = name;
        this.level = level;
        this.logger = LogFactory.getLogger(LogCategory.OPERATION, loggerClass);
    }

    //
    // InvocationHandler
    //

    public Object invoke(final Object proxy, final Method method, final Object[] args)
            throws Throwable
    {
        final long start = System.currentTimeMillis();
        Throwable failureOrNull = null;
        try
        {
            return method.invoke(target, args);
        } catch (final InvocationTargetException ex)
        {
            failureOrNull = ex.getCause();
            throw failureOrNull;
        } finally
        {
            if (logger.isEnabledFor(level))
            {
                final String call =
                        name + "." + method.getName() + "("
                                + (args == null ? "" : StringUtils.join(args, ", ")) + ")";
                final String outcome =
                        (failureOrNull == null) ? "OK" : "FAILED: " + failureOrNull;
                logger.log(level, call + ": " + outcome + " ("
                        + (System.currentTimeMillis() - start) + " ms)");
            }
        }
    }
}
