/*
 * Opens a plate visualisation for an input sample when its code cell is clicked in a grid. A click
 * in the "code" column reads the sample code from the clicked row and asks the LIMS service for
 * that sample's plate wells. When the reply arrives, a callback with a loading mask shows the
 * wells in a dialog anchored at the given element. Clicks in any other column do nothing.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.application.utils.Log;
import ch.torrivo.cisd.lims.webclient.client.dto.PlateWells;

import com.google.gwt.user.client.Element;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Record;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.Grid;
import com.gwtext.client.widgets.grid.event.GridCellListenerAdapter;

final class InputSamplesCellListener extends GridCellListenerAdapter
{
    private final String experimentCode;

    private final Element element;

    private final ViewContext viewContext;

    public InputSamplesCellListener(Element element, ViewContext viewContext, String experimentCode)
    {
        assert element != null;
        assert experimentCode != null;
        this.viewContext = viewContext;
        this.element = element;
        this.experimentCode = experimentCode;
    }

    private final class SampleInfoCallBack extends AbstractAsyncCallbackWithLoadingMask
    {
        /**
         * Recorded when the callback is created, just before the request is sent, so the logged
         * time covers the whole round trip.
         */
        private final long start = System.currentTimeMillis();

        private final String sampleCode;

        SampleInfoCallBack(String sampleCode)
        {
            super(viewContext);
            this.sampleCode = sampleCode;
        }

        private final String createTitle()
        {
            // For experiment code E1 and sample S7, this gives "E1 > ", then the localized inputs
            // title, then " > S7".
            return experimentCode + " > " + viewContext.getMessageResources().getExperimentPanelInputsTitle()
                    + " > " + sampleCode;
        }

        //
        // AbstractAsyncCallbackWithLoadingMask
        //

        @Override
        protected final void afterSuccess(final Object obj)
        {
            Log.logTimeTaken(start, "Getting visualisation of " + sampleCode);
            // The reply of getPlateWells is expected to be a PlateWells; any other type fails this
            // cast.
            final PlateWells plateWells = (PlateWells) obj;
            PlateVisualisationDialog dialog =
                    new PlateVisualisationDialog(plateWells, createTitle(), viewContext
                            .getMessageResources());
            dialog.show(element);
        }
    }

    private final void handleSampleClick(String expectedDataIndex, Grid grid, int rowIndex,
            int colIndex)
    {
        final String sampleCode = tryGetClickedSampleCode(expectedDataIndex, grid, rowIndex, colIndex);
        // Null means the click was outside the sample code column, so no request is made.
        if (sampleCode != null)
        {
            viewContext.getLimService().getPlateWells(sampleCode, false,
                    new SampleInfoCallBack(sampleCode));
        }
    }

    // If the sample code column has been clicked the clicked sample is returned.
    private String tryGetClickedSampleCode(String expectedDataIndex, Grid grid, int rowIndex,
            int colIndex)
    {
        final ColumnModel columnModel = grid.getColumnModel();
        final String dataIndex = columnModel.getDataIndex(colIndex);
        // Only a column whose data index equals the expected one counts; the clicked row's record
        // then supplies the cell value as a string.
        if (dataIndex.equals(expectedDataIndex))
        {
            final Record record = grid.getStore().getAt(rowIndex);
            return record.getAsString(dataIndex);
        } else
        {
            return null;
        }
    }

    //
    // GridCellListenerAdapter
    //

    public final void onCellClick(final Grid grid, final int rowIndex, final int colIndex,
            final EventObject e)
    {
        handleSampleClick("code", grid, rowIndex, colIndex);
    }
}
