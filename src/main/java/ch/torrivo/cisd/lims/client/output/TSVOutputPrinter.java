/*
 * Prints output that programs can parse, with tabs separating the fields. Each key-value pair
 * becomes one line of the form "#", tab, key, tab, value. A table becomes a lone "#" line, then a
 * header line of column names that starts with "#", then one line per row. Each cell in a row is
 * rendered by TableRenderer and trimmed. The table title is not printed, and the class keeps no
 * state besides the printer.
 */
package ch.torrivo.cisd.lims.client.output;

import ch.torrivo.cisd.common.io.ILinePrinter;
import ch.torrivo.cisd.lims.client.table.ITableModel;
import ch.torrivo.cisd.lims.client.table.TableRenderer;

/**
 * Prints key-value-pairs tab separated.
 */
public class TSVOutputPrinter implements IOutputPrinter
{
    private static final String HEADER_PREFIX = "#";

    private static final char DELIMITER = '\t';

    private static final String PREFIX = HEADER_PREFIX + DELIMITER;

    private final ILinePrinter printer;

    public TSVOutputPrinter(ILinePrinter printer)
    {
        assert printer != null : "Unspecified line printer.";

        this.printer = printer;
    }

    public final void printKeyValuePair(String valueTitle, String valueOrNull)
    {
        // A null value becomes an empty last field. For example, ("Code", null) prints "#", tab,
        // "Code", tab, and nothing after the final tab.
        printer.println(PREFIX + valueTitle + DELIMITER + (valueOrNull == null ? "" : valueOrNull));
    }

    public final void printTableModel(ITableModel table, String title)
    {
        printer.println(HEADER_PREFIX);

        // Print header line
        StringBuilder builder = new StringBuilder();
        // The first column name gets "#" with no tab, and every later name gets a tab. For
        // example, columns A and B give "#A", tab, "B".
        String delim = HEADER_PREFIX;
        final int numberOfColumns = table.getColumnCount();
        for (int i = 0; i < numberOfColumns; ++i)
        {
            builder.append(delim).append(table.getColumnName(i));
            delim = Character.toString(DELIMITER);
        }
        printer.println(builder.toString());

        // Print content lines
        final int n = table.getRowCount();
        for (int i = 0; i < n; ++i)
        {
            // The builder is reused for every row, so it is reset before each row.
            builder.setLength(0);
            for (int j = 0; j < numberOfColumns; j++)
            {
                Object value = table.getValueAt(i, j);
                Class<?> clazz = table.getColumnClass(j);
                // Trimming drops any whitespace around the rendered cell text, which keeps the
                // fields free of padding.
                builder.append(TableRenderer.render(clazz, value, "").trim());
                // Tabs go only between cells, so a row never ends with a trailing tab.
                if (j < numberOfColumns - 1)
                    builder.append(DELIMITER);
            }
            printer.println(builder.toString());
        }
    }
}
