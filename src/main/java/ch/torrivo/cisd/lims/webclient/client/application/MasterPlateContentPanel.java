/*
 * Shows the wells of one plate as a table. load() asks the service for the plate's wells, and its
 * callback hands them to show(). show() sorts the wells by row, then column, and turns each well
 * into six text cells. It then adds a title and a SimpleTable to the panel. The panel stays empty
 * until load() succeeds, and calling load() again appends a second title and table, because show()
 * only adds. Missing codes and properties become empty strings, so no cell is null.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.application.ui.SimpleTable;
import ch.torrivo.cisd.lims.webclient.client.dto.Column;
import ch.torrivo.cisd.lims.webclient.client.dto.PlateWells;
import ch.torrivo.cisd.lims.webclient.client.dto.Sample;
import ch.torrivo.cisd.lims.webclient.client.dto.SimpleEntityProperty;
import ch.torrivo.cisd.lims.webclient.client.dto.Well;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The panel showing the layout of a master plate or control layout: a paged table of its wells,
 * row by row, with the oligo in each well, its sequence, the gene it inhibits and the gene symbol,
 * linked to the gene's card, and the material batch. The wells are fetched by {@link #load()}.
 */
final class MasterPlateContentPanel extends Composite implements ILoadable
{
    /** The code of the oligo property holding its sequence. */
    private static final String SEQUENCE_PROPERTY_CODE = "SEQUENCE";

    /** The code of the gene property holding its symbol. */
    private static final String GENE_SYMBOL_PROPERTY_CODE = "GENE_SYMBOL";

    /**
     * Number of rows the SimpleTable shows at once; a plate of 96 wells needs four such views of
     * 24 rows.
     */
    private static final int NUMBER_OF_VISIBLE_ROWS = 24;

    private final ViewContext viewContext;

    private final Sample plate;

    /**
     * The single container this composite wraps; show() adds the title and the table to it.
     */
    private final VerticalPanel panel = new VerticalPanel();

    MasterPlateContentPanel(final ViewContext viewContext, final Sample plate)
    {
        this.viewContext = viewContext;
        this.plate = plate;
        panel.setWidth("100%");
        panel.setSpacing(5);
        // initWidget binds the panel as this composite's widget; the panel has no children until
        // show() runs.
        initWidget(panel);
    }

    /** @return the value of the property <var>code</var>, or "" if there is none. */
    private static final String getPropertyValue(final SimpleEntityProperty[] properties,
            final String code)
    {
        // Linear scan: the first property whose code matches and whose value is non-null wins. A
        // matching property with a null value is skipped in favour of a later one with a value.
        for (int i = 0; i < properties.length; i++)
        {
            if (code.equals(properties[i].getCode()) && properties[i].tryGetUntypedValue() != null)
            {
                return properties[i].tryGetUntypedValue();
            }
        }
        // Reached when no property has the code, or all that do hold null, so the cell shows
        // nothing.
        return "";
    }

    private static final String toText(final String valueOrNull)
    {
        return valueOrNull == null ? "" : valueOrNull;
    }

    private static final Column createColumn(final String title, final String[] values)
    {
        final Column column = new Column();
        column.setTitle(title);
        column.setValues(values);
        return column;
    }

    private final void show(final PlateWells plateWells)
    {
        final IMessageResources messageResources = viewContext.getMessageResources();
        final Well[] wells = plateWells.getWells();
        // Sorts the array in place by row, then by column. For example, wells at (2,1), (1,3) and
        // (1,1) come out as (1,1), (1,3), (2,1). Subtraction suits the small row and column
        // numbers of a plate.
        Arrays.sort(wells, new Comparator<Well>()
            {
                public int compare(final Well w1, final Well w2)
                {
                    return w1.getRow() != w2.getRow() ? w1.getRow() - w2.getRow() : w1
                            .getColumn()
                            - w2.getColumn();
                }
            });
        // Six parallel arrays: index i in each one belongs to the same well, and each i becomes
        // one table row.
        final String[] wellCodes = new String[wells.length];
        final String[] oligos = new String[wells.length];
        final String[] sequences = new String[wells.length];
        final String[] geneCodes = new String[wells.length];
        final String[] geneSymbols = new String[wells.length];
        final String[] batches = new String[wells.length];
        for (int i = 0; i < wells.length; i++)
        {
            wellCodes[i] = toText(wells[i].getCode());
            oligos[i] = toText(wells[i].getMaterialCode());
            sequences[i] =
                    getPropertyValue(wells[i].getMaterialProperties(), SEQUENCE_PROPERTY_CODE);
            geneCodes[i] = toText(wells[i].getInhibitedMaterialCode());
            geneSymbols[i] =
                    getPropertyValue(wells[i].getInhibitedMaterialProperties(),
                            GENE_SYMBOL_PROPERTY_CODE);
            batches[i] = toText(wells[i].getMaterialBatchCode());
        }
        // The column order follows the arrays above. Only the gene symbol column is a
        // LinkColumnView; every other column is a ColumnView built with true.
        final ColumnView[] columnViews =
                new ColumnView[]
                    {
                            new ColumnView(createColumn(messageResources.getMasterPlateWellLabel(),
                                    wellCodes), true),
                            new ColumnView(createColumn(
                                    messageResources.getMasterPlateOligoLabel(), oligos), true),
                            new ColumnView(createColumn(messageResources
                                    .getMasterPlateSequenceLabel(), sequences), true),
                            new ColumnView(createColumn(messageResources
                                    .getMasterPlateGeneCodeLabel(), geneCodes), true),
                            new LinkColumnView(createColumn(messageResources
                                    .getMasterPlateGeneSymbolLabel(), geneSymbols)),
                            new ColumnView(createColumn(messageResources
                                    .getMasterPlateMaterialBatchLabel(), batches), true) };
        final HTML title = new HTML(messageResources.getMasterPlatePanelTitle(plate.getCode()));
        title.setStyleName("lims-font-big");
        panel.add(title);
        // The table is wrapped by ExperimentContentPanel.createPart under the layout title, below
        // the plate title.
        panel.add(ExperimentContentPanel.createPart(messageResources.getMasterPlateLayoutTitle(),
                new SimpleTable(NUMBER_OF_VISIBLE_ROWS, columnViews)));
    }

    //
    // ILoadable
    //

    public final void load()
    {
        // The request uses the plate's code. The loading-mask callback runs show() only after a
        // successful answer.
        viewContext.getLimService().getPlateWells(plate.getCode(), true,
                new AbstractAsyncCallbackWithLoadingMask(viewContext)
                    {
                        @Override
                        protected final void afterSuccess(final Object result)
                        {
                            show((PlateWells) result);
                        }
                    });
    }
}
