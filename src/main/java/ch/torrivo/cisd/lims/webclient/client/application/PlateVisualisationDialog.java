/*
 * Draws a plate as a GWT Grid with one header row and one header column more than the plate has.
 * createContentWidget stacks three things in a vertical panel: a description, the control layout
 * codes if there are any, and the plate grid. createPlate first styles every data cell as an empty
 * well. It then places one label per well at that well's row and column, with a tooltip from
 * createTooltip. Well positions are therefore 1-based, since row 0 and column 0 hold the headers.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.ui.AbstractLayoutDialog;
import ch.torrivo.cisd.lims.webclient.client.dto.PlateWells;
import ch.torrivo.cisd.lims.webclient.client.dto.Well;

import com.google.gwt.user.client.ui.Grid;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Label;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

/**
 * Shows the wells of a plate as a table of rows (A, B, ...) and columns (1, 2, ...). A well shows
 * the code of its material and, as tooltip, its code, material, material type, batch and the
 * material inhibited. Wells set by a control layout are marked.
 */
final class PlateVisualisationDialog extends AbstractLayoutDialog
{
    private final PlateWells plateWells;

    PlateVisualisationDialog(final PlateWells plateWells, final String title,
            final IMessageResources messageResources)
    {
        super(messageResources, title);
        this.plateWells = plateWells;
        addContentPanel();
    }

    /** For example 1 gives "A", 26 "Z" and 27 "AA". */
    private static final String getRowLetters(final int row)
    {
        // Base-26 letters with no zero digit. For row 28: (27 % 26) = 1 gives 'B', and 28 > 26
        // recurses with 27 / 26 = 1, giving "A", so the result is "AB". Row 52 gives "AZ".
        final char letter = (char) ('A' + (row - 1) % 26);
        return (row > 26 ? getRowLetters((row - 1) / 26) : "") + letter;
    }

    private final String createTooltip(final Well well)
    {
        final StringBuilder builder = new StringBuilder();
        // The well code line is always written; the other lines are added only for non-null
        // values, so a well with just a code has a one-line tooltip.
        builder.append(messageResources.getMasterPlateWellLabel()).append(": ").append(
                well.getCode());
        append(builder, messageResources.getMaterialLabel(), well.getMaterialCode());
        append(builder, messageResources.getMaterialTypeLabel(), well.getMaterialTypeCode());
        append(builder, messageResources.getMasterPlateMaterialBatchLabel(), well
                .getMaterialBatchCode());
        append(builder, messageResources.getMaterialInhibitsLabel(), well
                .getInhibitedMaterialCode());
        // A control well gets one more line naming the control layout, placed after all the other
        // values.
        if (well.isControl())
        {
            builder.append("\n").append(messageResources.getControlLayoutLabel());
        }
        return builder.toString();
    }

    private static final void append(final StringBuilder builder, final String label,
            final String valueOrNull)
    {
        if (valueOrNull != null)
        {
            builder.append("\n").append(label).append(": ").append(valueOrNull);
        }
    }

    private final Widget createPlate()
    {
        // An 8 by 12 plate gives a 9 by 13 grid; the extra row and column hold the headers.
        final Grid grid = new Grid(plateWells.getRows() + 1, plateWells.getColumns() + 1);
        grid.setCellSpacing(1);
        for (int column = 1; column <= plateWells.getColumns(); column++)
        {
            grid.setText(0, column, Integer.toString(column));
            grid.getCellFormatter().setStyleName(0, column, "simple-table-header-td");
        }
        // Every data cell is styled "lims-well" before any wells are placed, so positions with no
        // well still look like empty wells.
        for (int row = 1; row <= plateWells.getRows(); row++)
        {
            grid.setText(row, 0, getRowLetters(row));
            grid.getCellFormatter().setStyleName(row, 0, "simple-table-header-td");
            for (int column = 1; column <= plateWells.getColumns(); column++)
            {
                grid.getCellFormatter().setStyleName(row, column, "lims-well");
            }
        }
        final Well[] wells = plateWells.getWells();
        for (int i = 0; i < wells.length; i++)
        {
            final Well well = wells[i];
            final Label label = new Label(well.getMaterialCode() == null ? "" : well.getMaterialCode());
            label.setTitle(createTooltip(well));
            // The well's row must lie in 1..rows and its column in 1..columns. A second well at
            // the same position replaces the first one's label.
            grid.setWidget(well.getRow(), well.getColumn(), label);
            if (well.isControl())
            {
                // addStyleName keeps "lims-well" and adds the control style on top of it.
                grid.getCellFormatter().addStyleName(well.getRow(), well.getColumn(),
                        "lims-well-control");
            }
        }
        return grid;
    }

    //
    // AbstractLayoutDialog
    //

    @Override
    protected final Widget createContentWidget()
    {
        final VerticalPanel panel = new VerticalPanel();
        panel.setSpacing(5);
        panel.add(new HTML(messageResources.getPlateLayoutDescription()));
        final String[] controlLayoutCodes = plateWells.getControlLayoutCodes();
        // With no control layouts, this line is left out entirely.
        if (controlLayoutCodes.length > 0)
        {
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < controlLayoutCodes.length; i++)
            {
                // The codes are joined with commas; "CL1" and "CL2" give "CL1, CL2".
                builder.append(i > 0 ? ", " : "").append(controlLayoutCodes[i]);
            }
            panel.add(new Label(messageResources.getControlLayoutLabel() + ": " + builder));
        }
        panel.add(createPlate());
        return panel;
    }
}
