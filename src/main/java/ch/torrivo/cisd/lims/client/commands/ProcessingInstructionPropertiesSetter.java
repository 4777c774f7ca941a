/*
 * Collects the column values of one line by name and turns them into a ProcessingInstruction. It
 * does this through a ProcessingInstructionFactory built for the same columns. setProperty stores
 * each value at its header's index, and getConstructedObject passes the whole array to the
 * factory.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.parser.DefaultPropertyMapper;
import ch.torrivo.cisd.common.parser.IPropertiesSetter;
import ch.torrivo.cisd.lims.base.ProcessingInstruction;
import ch.torrivo.cisd.lims.client.commands.factory.ProcessingInstructionFactory;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a {@link ProcessingInstruction} from the columns of a line of a processing instructions
 * file, as {@link ProcessingInstructionFactory} does: parameters given as <code>&gt;file</code>
 * are read relative to the directory of that file.
 */
final class ProcessingInstructionPropertiesSetter implements
        IPropertiesSetter<ProcessingInstruction>
{
    private final List<TableColumnHeader> columnHeaders;

    private final ProcessingInstructionFactory factory;

    private final String[] values;

    private ProcessingInstructionPropertiesSetter(final List<TableColumnHeader> columnHeaders,
            final File file)
    {
        this.columnHeaders = columnHeaders;
        // Orders the names by column index, so each index must lie between 0 and the number of
        // headers minus one; for example, headers (code, 0) and (params, 1) give ["code",
        // "params"].
        final String[] names = new String[columnHeaders.size()];
        for (final TableColumnHeader header : columnHeaders)
        {
            names[header.getIndex()] = header.getName();
        }
        // The factory resolves its file references against the parent directory of file.
        factory =
                ProcessingInstructionFactory.createInstance(new DefaultPropertyMapper(names), file
                        .getParentFile());
        values = new String[names.length];
        // Columns that are never set reach the factory as empty strings, not null.
        Arrays.fill(values, "");
    }

    /**
     * Creates a setter of <var>setterClass</var> for the columns <var>columnHeaders</var> of
     * <var>file</var>.
     */
    static <T extends ProcessingInstructionPropertiesSetter> T create(final Class<T> setterClass,
            final List<TableColumnHeader> columnHeaders, final File file)
    {
        return setterClass.cast(new ProcessingInstructionPropertiesSetter(columnHeaders, file));
    }

    //
    // IPropertiesSetter
    //

    public final void setProperty(final String name, final String value)
    {
        for (final TableColumnHeader header : columnHeaders)
        {
            // Names match case-insensitively and the first matching header wins; with the headers
            // above, setProperty("CODE", "x") sets values[0].
            if (header.getName().equalsIgnoreCase(name))
            {
                values[header.getIndex()] = value;
                return;
            }
        }
        // A name with no header aborts the line instead of being ignored.
        throw new UserFailureException("Unknown column name '" + name + "'.");
    }

    public final ProcessingInstruction getConstructedObject()
    {
        return factory.createObject(values);
    }
}
