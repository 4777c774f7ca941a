/*
 * Turns tab-separated text into a list of objects in one pass: the first accepted line becomes the
 * header, and each later accepted line becomes one object. Each constructor sets one of two
 * strategies and leaves the other field null. The first builds a parser factory from the header
 * tokens and lets it create each object from a row. The second gets a property setter per row from
 * a delegated factory and passes it each column value by header name. Errors in a row are rethrown
 * with the line number and source, and read failures become an EnvironmentFailureException.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.parser.DefaultPropertyMapper;
import ch.torrivo.cisd.common.parser.IParserObjectFactory;
import ch.torrivo.cisd.common.parser.IParserObjectFactoryFactory;
import ch.torrivo.cisd.common.parser.IPropertiesSetter;
import ch.torrivo.cisd.common.parser.filter.ExcludeEmptyAndCommentLineFilter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Loads objects from a tab-separated file. The first line is the header naming the columns; every
 * following line gives one object. Empty lines and lines starting with <code>#</code> are
 * skipped.
 */
final class BisTabFileLoader<T>
{
    /**
     * Non-null only after the first constructor; then load builds its parser factory from the
     * header and never uses the delegated factory.
     */
    private final IParserObjectFactoryFactory<T> factoryFactoryOrNull;

    /**
     * Non-null only after the second constructor; used for every row through createObject, because
     * then no parser factory exists.
     */
    private final IDelegatedPropertyObjectFactory<T> delegatedFactoryOrNull;

    /**
     * The objects are created by the factory which <var>factoryFactory</var> creates for the
     * header.
     */
    BisTabFileLoader(final IParserObjectFactoryFactory<T> factoryFactory)
    {
        this.factoryFactoryOrNull = factoryFactory;
        this.delegatedFactoryOrNull = null;
    }

    /**
     * The objects are built by setters of <var>delegatedFactory</var>, one per line, which get the
     * values of the columns.
     */
    BisTabFileLoader(final IDelegatedPropertyObjectFactory<T> delegatedFactory)
    {
        this.factoryFactoryOrNull = null;
        this.delegatedFactoryOrNull = delegatedFactory;
    }

    /**
     * @throws UserFailureException if the file can not be read or a line is wrong (the message
     *             names the line).
     */
    final List<T> load(final File file) throws UserFailureException
    {
        Reader reader = null;
        try
        {
            // The file variant opens the reader itself and closes it in the finally block; the
            // Reader variant leaves closing to its caller.
            reader = new FileReader(file);
            return load(reader, "file '" + file.getPath() + "'");
        } catch (final FileNotFoundException ex)
        {
            throw UserFailureException.fromTemplate(ex, "File '%s' can not be read.", file
                    .getPath());
        } finally
        {
            // closeQuietly accepts null, so this also runs when opening the file failed.
            IOUtils.closeQuietly(reader);
        }
    }

    /**
     * @throws UserFailureException if a line is wrong (the message names the line).
     */
    final List<T> load(final Reader reader) throws UserFailureException
    {
        // The description only names the source in error messages.
        return load(reader, "the input");
    }

    private final List<T> load(final Reader reader, final String sourceDescription)
    {
        final List<T> objects = new ArrayList<T>();
        final BufferedReader lineReader = new BufferedReader(reader);
        IParserObjectFactory<T> factory = null;
        List<TableColumnHeader> headers = null;
        int lineNumber = 0;
        try
        {
            String line;
            while ((line = lineReader.readLine()) != null)
            {
                lineNumber++;
                if (ExcludeEmptyAndCommentLineFilter.INSTANCE.acceptLine(line, lineNumber) == false)
                {
                    continue;
                }
                // Keeps empty fields, so "a\t\tc" gives ["a", "", "c"] and every value stays at
                // its header's column index.
                final String[] tokens = StringUtils.splitPreserveAllTokens(line, '\t');
                try
                {
                    // The first line the filter accepts is the header, even if it comes after
                    // comments or blank lines.
                    if (headers == null)
                    {
                        headers = createHeaders(tokens);
                        if (factoryFactoryOrNull != null)
                        {
                            // The mapper gets the raw, untrimmed header tokens, while
                            // createHeaders trims the names.
                            factory =
                                    factoryFactoryOrNull.createFactory(new DefaultPropertyMapper(
                                            tokens));
                        }
                    } else if (factory != null)
                    {
                        objects.add(factory.createObject(tokens));
                    } else
                    {
                        objects.add(createObject(headers, tokens));
                    }
                } catch (final UserFailureException ex)
                {
                    throw UserFailureException.fromTemplate(ex, "Error in line %d of %s: %s",
                            lineNumber, sourceDescription, ex.getMessage());
                }
            }
        } catch (final IOException ex)
        {
            throw new EnvironmentFailureException("Could not read " + sourceDescription + ": "
                    + ex.getMessage(), ex);
        }
        return objects;
    }

    private final static List<TableColumnHeader> createHeaders(final String[] tokens)
    {
        final List<TableColumnHeader> headers = new ArrayList<TableColumnHeader>();
        for (int i = 0; i < tokens.length; i++)
        {
            // The index is the column position in the header line and later picks the matching
            // token of each row.
            headers.add(new TableColumnHeader(tokens[i].trim(), i));
        }
        return headers;
    }

    private final T createObject(final List<TableColumnHeader> headers, final String[] tokens)
    {
        // A new setter is requested for every row, and each setter builds one object.
        final IPropertiesSetter<T> setter = delegatedFactoryOrNull.createObjectSetter(headers);
        for (final TableColumnHeader header : headers)
        {
            final int index = header.getIndex();
            // Rows shorter than the header get "" for their missing trailing columns; extra
            // columns beyond the header are never read.
            setter.setProperty(header.getName(), index < tokens.length ? tokens[index] : "");
        }
        return setter.getConstructedObject();
    }
}
