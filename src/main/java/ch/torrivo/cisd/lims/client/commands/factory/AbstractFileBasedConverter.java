package ch.torrivo.cisd.lims.client.commands.factory;

import ch.torrivo.cisd.common.converter.Converter;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

/**
 * Abstract class for {@link Converter}s that are based on file content.
 * <p>
 * Values that ought to be read from a file have to start with ">" followed by the name of the
 * file that is to be imported. If the file name is relative, the file is assumed to be located
 * relative to the directory provided in the constructor. Otherwise the file name is used as it is.
 * </p>
 */
public abstract class AbstractFileBasedConverter<T> implements Converter<T>
{
    private final File rootDir;

    public AbstractFileBasedConverter(File rootDir)
    {
        this.rootDir = rootDir;
    }

    private final boolean isIncludeFile(final String valueOrNull)
    {
        if (valueOrNull == null)
        {
            return false;
        }
        final String trimmed = valueOrNull.trim();
        // Only ">" followed by something is an include; a lone ">" or "  >  " (after trimming)
        // stays a plain value and yields null.
        if (trimmed.startsWith(">") && trimmed.length() > 1)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * @param file  A reference to the file.
     * @throws CheckedExceptionTunnel(IOException) if an {@link IOException} occurs.
     */
    protected abstract T convert(final File file);

    public final T convert(final String valueOrNull)
    {
        if (isIncludeFile(valueOrNull))
        {
            // Drops the marker and any spaces after it, so ">  plate.bin" names "plate.bin".
            final String fileName = valueOrNull.trim().substring(1).trim();
            final int prefixLength = FilenameUtils.getPrefixLength(fileName);
            // A prefix length of 0 means a relative name, which is resolved against rootDir; names
            // with a root or drive prefix are used as given.
            return convert((prefixLength == 0) ? new File(rootDir, fileName) : new File(fileName));
        } else
        {
            // Null input and values without the marker give null rather than the literal text.
            return null;
        }
    }
}
