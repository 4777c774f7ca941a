/*
 * Builds a read-only table widget from parallel column views and shows a fixed number of rows at a
 * time; every column must hold the same number of elements. The constructor counts the rows,
 * places a Grid in a DockPanel and adds a paging bar of four buttons only when the rows exceed the
 * page size. One listener maps each button to a page method. Each page method moves
 * indexOfFirstRow and calls refresh, which rebuilds the header row and the visible data rows from
 * the column views.
 */
package ch.torrivo.cisd.lims.webclient.client.application.ui;

import ch.torrivo.cisd.lims.webclient.client.application.ColumnView;

import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Panel;
import com.google.gwt.user.client.ui.Widget;

/**
 * A very simple table which cannot be sorted.
 * 
 */
public class SimpleTable extends Composite
{

    private static final int DEFAULT_NUMBER_OF_ROWS_VISIBLE = 10;

    private final ColumnView[] columnViews;

    private final int numberOfRowsVisible;

    private final int numberOfRows;

    private final DockPanel dockPanel;

    private final Grid grid;

    private HTML pageInfo;

    private Button showFirstButton;

    private Button showPreviousButton;

    private Button showNextButton;

    private Button showLastButton;

    /**
     * Starts at -1 so that the showFirstPage call in the constructor always sees a change and
     * performs the first refresh.
     */
    private int indexOfFirstRow = -1;

    public SimpleTable(int numberOfVisibleRows, ColumnView[] columnViews)
    {
        this.columnViews = columnViews;
        // A negative count falls back to 10 rows, while zero is kept as given.
        this.numberOfRowsVisible =
                numberOfVisibleRows < 0 ? DEFAULT_NUMBER_OF_ROWS_VISIBLE : numberOfVisibleRows;
        // Must run after columnViews is assigned, because it reads them.
        numberOfRows = getNumberOfRows();
        dockPanel = new DockPanel();
        grid = new Grid();
        grid.setCellSpacing(0);
        dockPanel.add(grid, DockPanel.CENTER);
        // When all rows fit on one page, no paging bar is built, and the button and pageInfo
        // fields stay null.
        if (numberOfRows > numberOfRowsVisible)
        {
            dockPanel.add(createPagingBar(), DockPanel.SOUTH);
        }
        initWidget(dockPanel);
        showFirstPage();
    }

    /**
     * Takes the first column's element count as the row count and checks each later column against
     * it. A mismatch throws AssertionError naming the column, for example "Column 2 has 4 instead
     * of 5". With no columns the result is 0.
     */
    private int getNumberOfRows() throws AssertionError
    {
        int result = 0;
        for (int i = 0; i < columnViews.length; i++)
        {
            int numberOfValues = columnViews[i].getNumberOfElements();
            if (i > 0 && numberOfValues != result)
            {
                throw new AssertionError("Column " + i + " has " + numberOfValues
                        + " instead of " + result);
            }
            result = numberOfValues;
        }
        return result;
    }

    private Widget createPagingBar()
    {
        DockPanel bar = new DockPanel();
        HorizontalPanel panel = new HorizontalPanel();
        bar.add(panel, DockPanel.EAST);
        pageInfo = new HTML();
        panel.add(pageInfo);
        ClickListener buttonListener = createButtonListener();
        // The labels are entity-escaped angle brackets, so the HTML markup does not swallow them.
        showFirstButton = createButton(panel, "&lt;&lt;", buttonListener);
        showPreviousButton = createButton(panel, "&lt;", buttonListener);
        showNextButton = createButton(panel, "&gt;", buttonListener);
        showLastButton = createButton(panel, "&gt;&gt;", buttonListener);
        return bar;
    }

    private ClickListener createButtonListener()
    {
        return new ClickListener()
            {
                // All four buttons share this listener, which tells them apart by object identity.
                public void onClick(Widget sender)
                {
                    if (sender == showFirstButton)
                    {
                        showFirstPage();
                    } else if (sender == showPreviousButton)
                    {
                        showPreviousPage();
                    } else if (sender == showNextButton)
                    {
                        showNextPage();
                    } else if (sender == showLastButton)
                    {
                        showLastPage();
                    }
                }
            };
    }

    private Button createButton(Panel buttonPanel, String label, ClickListener listener)
    {
        Button button = new Button(label, listener);
        buttonPanel.add(button);
        return button;
    }

    void showFirstPage()
    {
        // Skips the rebuild when the first page is already shown.
        if (indexOfFirstRow != 0)
        {
            indexOfFirstRow = 0;
            refresh();
        }
    }

    void showPreviousPage()
    {
        if (indexOfFirstRow > 0)
        {
            // Clamps at 0, so stepping back from row 15 with 10 rows per page lands on row 5, and
            // the next step lands on 0.
            indexOfFirstRow = Math.max(0, indexOfFirstRow - numberOfRowsVisible);
            refresh();
        }
    }

    void showNextPage()
    {
        // Advances only while the next page would start inside the data; with 25 rows and 10 per
        // page the start goes 0, 10, 20.
        if (indexOfFirstRow + numberOfRowsVisible < numberOfRows)
        {
            indexOfFirstRow += numberOfRowsVisible;
            refresh();
        }
    }

    void showLastPage()
    {
        if (indexOfFirstRow < numberOfRows - numberOfRowsVisible)
        {
            // Aligns the last page to end on the final row rather than on a page boundary. With 25
            // rows and 10 per page it starts at 15 and shows rows 15 to 24; fewer rows than a page
            // give a start of 0.
            indexOfFirstRow = Math.max(0, numberOfRows - numberOfRowsVisible);
            refresh();
        }
    }

    private void refresh()
    {
        // The final page may hold fewer rows than a full page; for example, a start of 20 out of
        // 25 rows gives 5.
        int actualNumberOfRows = Math.min(numberOfRows - indexOfFirstRow, numberOfRowsVisible);
        // One extra grid row holds the column titles in row 0, so data grid row r shows element r
        // + indexOfFirstRow - 1.
        grid.resize(actualNumberOfRows + 1, columnViews.length);
        // set headers
        for (int i = 0; i < columnViews.length; i++)
        {
            grid.setText(0, i, columnViews[i].getTitle());
            grid.getCellFormatter().setStylePrimaryName(0, i, "simple-table-header-td");
        }
        // set row style
        for (int rowIndex = 1; rowIndex <= actualNumberOfRows; rowIndex++)
        {
            // Alternates style classes, with grid row 1 getting simple-table-even-row and grid row
            // 2 getting simple-table-odd-row.
            String styleClass =
                    rowIndex % 2 == 0 ? "simple-table-odd-row" : "simple-table-even-row";
            grid.getRowFormatter().setStyleName(rowIndex, styleClass);
        }
        // set values
        for (int colIndex = 0; colIndex < columnViews.length; colIndex++)
        {
            ColumnView columnView = columnViews[colIndex];
            for (int rowIndex = 1; rowIndex <= actualNumberOfRows; rowIndex++)
            {
                int index = rowIndex + indexOfFirstRow - 1;
                // Textual columns fill the cell with plain text from getElement; other columns get
                // a widget built for that element.
                if (columnView.isTextual())
                {
                    grid.setText(rowIndex, colIndex, columnView.getElement(index));
                } else
                {
                    grid.setWidget(rowIndex, colIndex, columnView.createWidget(index));
                }
                grid.getCellFormatter().setStylePrimaryName(rowIndex, colIndex, "simple-table-td");
            }
        }
    }

}
