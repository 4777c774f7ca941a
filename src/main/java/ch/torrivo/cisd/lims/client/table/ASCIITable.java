/*
 * Renders a table model as a list of text lines. Column widths are computed once, from the column
 * names, the rendered cell values and the cell padding, and the last column is widened if the
 * header is longer than the columns together. Each line builder then pads or abbreviates its text
 * to those widths. printTable assembles an optional top border, the header, the column names, a
 * separator, the data rows, a row count, an optional comment and an optional bottom border. Widths
 * are recomputed only through setCellPadding, so the model should hold its data before
 * construction.
 */
package ch.torrivo.cisd.lims.client.table;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * A class that can render an {@link ITableModel} as ASCII text.
 * 
 */
public final class ASCIITable
{

    /**
     * Applies to the header and the column names only; cell values are aligned by column class in
     * printValue.
     */
    public enum Justification
    {
        CENTER, LEFT, RIGHT
    }

    private static final char CORNER_CHAR = '+';

    private final ITableModel tableModel;

    /**
     * Width of each column, counting the padding on both sides but not the separators; indexed by
     * model column.
     */
    private int[] minWidths;

    private int cellPadding;

    private char columnSeparatorChar = '|';

    private char rowSeparatorChar = '-';

    private boolean bordered = false;

    private Justification columnNameJustification = Justification.LEFT;

    private Justification headerJustification = Justification.CENTER;

    private final String tableComment;

    public ASCIITable(ITableModel tableModel)
    {
        this(tableModel, "");
    }

    public ASCIITable(ITableModel tableModel, String comment)
    {
        this.tableModel = tableModel;
        // createMinWidths reads tableModel, so the model must be assigned before this call.
        setCellPadding(1); // will update minWidths
        this.tableComment = comment;
    }

    //
    // Helper
    //

    private final int[] createMinWidths()
    {
        final int padding = getCellPadding();
        final int columnCount = tableModel.getColumnCount();
        final int[] widths = new int[columnCount];
        int total = 0;
        for (int col = 0; col < columnCount; col++)
        {
            // Each width starts at the name length plus padding on both sides: name "id" with
            // padding 1 gives 4, and a rendered value "12345" then raises it to 7.
            widths[col] = tableModel.getColumnName(col).length() + 2 * padding;
            for (int row = 0; row < tableModel.getRowCount(); row++)
            {
                String value = getRenderedValue(row, col);
                widths[col] = Math.max(widths[col], value.length() + 2 * padding);
            }
            total += widths[col];
        }
        String header = tableModel.getHeader();
        if (header != null)
        {
            int headerLength = header.length();
            // The total excludes separators. Example: widths 4 and 7 give 11, and a header of
            // length 15 makes the last column 11 wide.
            if (total < headerLength)
            {
                // The table is not wide enough to print its header.
                // Try to enlarge the last column
                if (widths.length > 0)
                {
                    widths[widths.length - 1] += (headerLength - total);
                }
            }
        }
        return widths;
    }

    private final int getTableWidth()
    {
        int width = 0;
        for (int column = 0; column < minWidths.length; column++)
        {
            width += minWidths[column];
        }
        // Adds one separator per gap between columns; border characters added by callers are not
        // counted. Widths 4 and 11 give 16.
        return width + (minWidths.length - 1); // plus internal column separators
    }

    /**
     * StringUtils pad and center methods return text that is already at least columWidth long
     * unchanged, so callers abbreviate first.
     */
    private static final String printText(Justification justification, int columWidth, String text)
    {
        if (justification == Justification.CENTER)
        {
            return StringUtils.center(text, columWidth);
        } else if (justification == Justification.LEFT)
        {
            return StringUtils.rightPad(text, columWidth);
        } else
        {
            return StringUtils.leftPad(text, columWidth);
        }
    }

    protected final String addPadding(String value)
    {
        // Centering to the length plus twice the padding puts the padding on each side: "abc" with
        // padding 1 becomes " abc ".
        return StringUtils.center(value, value.length() + 2 * getCellPadding());
    }

    //
    // Access Methods
    //

    public final int getCellPadding()
    {
        return cellPadding;
    }

    public final void setCellPadding(int cellPadding)
    {
        this.cellPadding = cellPadding;
        // Rebuilding the widths discards any width set earlier through setColumnWidth.
        this.minWidths = createMinWidths();
    }

    public final void setColumnSeparatorChar(char columnSeparatorChar)
    {
        this.columnSeparatorChar = columnSeparatorChar;
    }

    public final char getColumnSeparatorChar()
    {
        return columnSeparatorChar;
    }

    public final void setRowSeparatorChar(char rowSeparatorChar)
    {
        this.rowSeparatorChar = rowSeparatorChar;
    }

    public final char getRowSeparatorChar()
    {
        return rowSeparatorChar;
    }

    public final boolean isBordered()
    {
        return bordered;
    }

    public final void setBordered(boolean bordered)
    {
        this.bordered = bordered;
    }

    protected String printHeader()
    {
        StringBuilder builder = new StringBuilder();
        String header = tableModel.getHeader();
        if (isBordered())
        {
            builder.append(getColumnSeparatorChar());
        }
        final int tableWidth = getTableWidth();
        // Shortens an overlong header with StringUtils' "..." ellipsis so this line matches the
        // table width.
        String text = StringUtils.abbreviate(header, tableWidth);
        builder.append(printText(headerJustification, tableWidth, text));
        if (isBordered())
        {
            builder.append(getColumnSeparatorChar());
        }
        return builder.toString();
    }

    protected String printColumnNames()
    {
        StringBuilder builder = new StringBuilder();
        if (isBordered())
        {
            builder.append(getColumnSeparatorChar());
        }
        for (int column = 0; column < tableModel.getColumnCount(); column++)
        {
            if (column > 0)
            {
                builder.append(getColumnSeparatorChar());
            }
            // Capitalizing keeps the length, so it still fits the width computed from the raw
            // name.
            String columnName = StringUtils.capitalize(tableModel.getColumnName(column));
            int columWidth = minWidths[column];
            builder.append(printColumnName(columnName, columWidth));
        }
        if (isBordered())
        {
            builder.append(getColumnSeparatorChar());
        }
        return builder.toString();
    }

    protected String printColumnName(String columnName, int columWidth)
    {
        // Padding is added before abbreviating, so an overlong name gives its trailing padding up
        // to the ellipsis.
        String colName = StringUtils.abbreviate(addPadding(columnName), columWidth);
        return printText(columnNameJustification, columWidth, colName);
    }

    protected String printHorizontalBorder()
    {
        StringBuilder builder = new StringBuilder();
        if (isBordered())
        {
            builder.append(CORNER_CHAR);
        }
        for (int column = 0; column < minWidths.length; column++)
        {
            if (column > 0)
            {
                builder.append(CORNER_CHAR);
            }
            // Appending "" turns the char into a String for repeat; corners mark each column
            // boundary.
            builder.append(StringUtils.repeat(getRowSeparatorChar() + "", minWidths[column]));
        }
        if (isBordered())
        {
            builder.append(CORNER_CHAR);
        }
        return builder.toString();
    }

    protected void printValues(List<String> lines)
    {
        StringBuilder builder = new StringBuilder();
        final int rowCount = tableModel.getRowCount();
        for (int row = 0; row < rowCount; row++)
        {
            // The builder is reused for every row, so it is cleared first.
            builder.setLength(0);
            if (isBordered())
            {
                builder.append(getColumnSeparatorChar());
            }
            for (int column = 0; column < tableModel.getColumnCount(); column++)
            {
                if (column > 0)
                {
                    builder.append(getColumnSeparatorChar());
                }
                builder.append(printValue(row, column));
            }
            if (isBordered())
            {
                builder.append(getColumnSeparatorChar());
            }
            lines.add(builder.toString());
        }
    }

    protected String printValue(int row, int column)
    {
        Class<?> clazz = tableModel.getColumnClass(column);
        String renderedValue = addPadding(getRenderedValue(row, column));
        int columnWidth = minWidths[column];
        // Number columns are right-aligned and all others left-aligned, whatever justification has
        // been set.
        if (Number.class.isAssignableFrom(clazz))
        {
            // right aligned
            return StringUtils.leftPad(StringUtils.abbreviate(renderedValue, columnWidth),
                    columnWidth);
        } else
        {
            // left aligned
            return StringUtils.rightPad(StringUtils.abbreviate(renderedValue, columnWidth),
                    columnWidth);
        }
    }

    private final String getRenderedValue(int row, int column)
    {
        Class<?> clazz = tableModel.getColumnClass(column);
        Object value = tableModel.getValueAt(row, column);
        // Width computation and printing both render through here, so a printed value never
        // exceeds its computed width unless setColumnWidth narrowed it.
        return TableRenderer.render(clazz, value);
    }

    protected String printTotal()
    {
        StringBuilder builder = new StringBuilder();
        if (isBordered())
        {
            builder.append(getColumnSeparatorChar());
        }
        // Three rows give "(3 rows)", padded to the full table width.
        String total = "(" + tableModel.getRowCount() + " rows)";
        builder.append(StringUtils.rightPad(total, getTableWidth()));
        if (isBordered())
        {
            builder.append(getColumnSeparatorChar());
        }
        return builder.toString();
    }

    protected String printComment()
    {
        StringBuilder builder = new StringBuilder();
        if (isBordered())
        {
            builder.append(getColumnSeparatorChar());
        }
        builder.append(StringUtils.rightPad(tableComment, getTableWidth()));
        if (isBordered())
        {
            builder.append(getColumnSeparatorChar());
        }
        return builder.toString();
    }

    public final int getColumnWidth(int column)
    {
        assert minWidths != null;
        // Like the other asserts here, these checks run only when assertions are enabled.
        assert column > -1 && column < minWidths.length;
        return minWidths[column];
    }

    public final void setColumnWidth(int column, int width)
    {
        assert minWidths != null;
        assert column > -1 && column < minWidths.length;
        // StringUtils.abbreviate needs a width of at least 4 to fit its ellipsis.
        assert width > 3;
        minWidths[column] = width;
    }

    public final void setColumnNameJustification(Justification columnNameJustification)
    {
        this.columnNameJustification = columnNameJustification;
    }

    public final void setHeaderJustification(Justification headerJustification)
    {
        this.headerJustification = headerJustification;
    }

    //
    // Public Main Method to print the table
    //

    public final List<String> printTable()
    {
        List<String> lines = new ArrayList<String>();
        String header = tableModel.getHeader();
        // With neither rows nor columns there are no names or widths to lay out, so the header is
        // added as is, without border or justification.
        if (tableModel.getRowCount() == 0 && tableModel.getColumnCount() == 0)
        {
            lines.add(header); // no column names
        } else
        {
            printTitles(lines, header);
        }

        // The row count line is always added, even for an empty table.
        printValues(lines);
        lines.add(printTotal());
        if (StringUtils.isNotEmpty(tableComment))
        {
            lines.add(printComment());
        }
        // The bottom border appears only on bordered tables, unlike the separator under the column
        // names.
        if (isBordered())
        {
            lines.add(printHorizontalBorder());
        }
        return lines;
    }

    private void printTitles(List<String> lines, String header)
    {
        if (isBordered())
        {
            lines.add(printHorizontalBorder());
        }

        // A null or empty header adds no line.
        if (StringUtils.isNotEmpty(header))
        {
            lines.add(printHeader());
        }

        lines.add(printColumnNames());

        // This separator under the column names is drawn whether or not the table is bordered.
        lines.add(printHorizontalBorder());
    }

}
