// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.io;

import java.io.IOException;
import java.io.Writer;

import ch.torrivo.cisd.common.exceptions.CheckedExceptionTunnel;

/**
 * An {@link ILinePrinter} writing each line to a {@link Writer}, flushed at once.
 */
public class SimpleLinePrinter implements ILinePrinter
{
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private final Writer writer;

    public SimpleLinePrinter(final Writer writer)
    {
        this.writer = writer;
    }

    //
    // ILinePrinter
    //

    public void println(final String line)
    {
        try
        {
            writer.write(line);
            writer.write(LINE_SEPARATOR);
            writer.flush();
        } catch (final IOException ex)
        {
            throw CheckedExceptionTunnel.wrapIfNecessary(ex);
        }
    }
}
