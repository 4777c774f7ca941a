/*
 * Prints output meant for people to read, writing every line through the wrapped ILinePrinter. The
 * first key-value pair is formatted with the caller's template, and later pairs become indented
 * "title: value" lines. Tables are turned into lines by ASCIITable. The firstKeyValuePair flag is
 * the only mutable state, so how a pair looks depends on whether an earlier pair was printed on
 * this instance.
 */
package ch.torrivo.cisd.lims.client.output;

import ch.torrivo.cisd.common.io.ILinePrinter;
import ch.torrivo.cisd.lims.client.table.ASCIITable;
import ch.torrivo.cisd.lims.client.table.ITableModel;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * An {@link IOutputPrinter} that prints the table using {@link ASCIITable} and
 * key-value-pairs using {@link String#format(String, Object[])}.
 */
class PrettyOutputPrinter implements IOutputPrinter
{
    private final ILinePrinter printer;

    private final String templateForFirstKeyValuePair;

    // Only used to decide whether to print key-value-pair according to
    // templateForFirstKeyValuePair or with indentation as prefix.
    private boolean firstKeyValuePair = true;

    PrettyOutputPrinter(ILinePrinter printer, String templateForFirstKeyValuePair)
    {
        assert printer != null : "Unspecified line printer.";
        assert templateForFirstKeyValuePair != null : "Unspecified template.";

        this.printer = printer;
        this.templateForFirstKeyValuePair = templateForFirstKeyValuePair;
    }

    public void printKeyValuePair(String valueTitle, String valueOrNull)
    {
        // The flag is cleared after the first pair, so only the very first pair on this instance
        // uses the template, even if tables are printed in between.
        if (firstKeyValuePair)
        {
            // The template gets two arguments in this order: the lower-cased title, then the
            // value. A null value is printed as "null" if the template uses %s for it, because no
            // "-" default is applied on this path.
            String value =
                    String.format(templateForFirstKeyValuePair, valueTitle.toLowerCase(),
                            valueOrNull);
            printer.println(value);
            firstKeyValuePair = false;
        } else
        {
            // An empty or null value is replaced by "-". For example, title "Code" with a null
            // value prints "  Code: -".
            String value =
                    new StringBuilder("  ").append(valueTitle).append(": ").append(
                            StringUtils.defaultIfEmpty(valueOrNull, "-")).toString();
            printer.println(value);
        }

    }

    public void printTableModel(ITableModel table, String title)
    {
        // The title goes to ASCIITable, and its lines are printed one by one in the order
        // printTable returns them.
        ASCIITable asciiTable = new ASCIITable(table, title);
        List<String> tableLines = asciiTable.printTable();
        for (String line : tableLines)
        {
            printer.println(line);
        }
    }
}
