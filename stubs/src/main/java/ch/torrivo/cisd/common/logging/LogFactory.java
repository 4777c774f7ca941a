// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.logging;

import org.apache.log4j.Logger;

/**
 * Gives the log4j logger of a category for a class.
 */
public final class LogFactory
{
    private LogFactory()
    {
        // Can not be instantiated.
    }

    /**
     * Returns the logger named <code>&lt;category&gt;.&lt;class name&gt;</code>, e.g.
     * <code>OPERATION.ch.torrivo.cisd.lims.server.business.SampleManager</code>.
     */
    public static Logger getLogger(final LogCategory category, final Class<?> clazz)
    {
        return Logger.getLogger(category.name() + "." + clazz.getName());
    }
}
