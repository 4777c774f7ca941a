// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.utilities;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

import ch.torrivo.cisd.common.exceptions.CheckedExceptionTunnel;
import ch.torrivo.cisd.common.parser.ILineFilter;

/**
 * Reads text files. An {@link IOException} is thrown as a {@link CheckedExceptionTunnel}.
 */
public final class FileUtilities
{
    private FileUtilities()
    {
        // Can not be instantiated.
    }

    /**
     * Returns the whole content of <var>file</var>.
     */
    public static String loadToString(final File file)
    {
        try
        {
            return FileUtils.readFileToString(file, Charset.defaultCharset());
        } catch (final IOException ex)
        {
            throw CheckedExceptionTunnel.wrapIfNecessary(ex);
        }
    }

    /**
     * Returns the lines of <var>file</var> that <var>filter</var> accepts.
     */
    public static List<String> loadToStringList(final File file, final ILineFilter filter)
    {
        final List<String> lines;
        try
        {
            lines = FileUtils.readLines(file, Charset.defaultCharset());
        } catch (final IOException ex)
        {
            throw CheckedExceptionTunnel.wrapIfNecessary(ex);
        }
        final List<String> result = new ArrayList<String>();
        int lineNumber = 0;
        for (final String line : lines)
        {
            if (filter.acceptLine(line, ++lineNumber))
            {
                result.add(line);
            }
        }
        return result;
    }
}
