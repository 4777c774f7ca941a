package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.application.ui.AbstractLayoutDialog;
import ch.torrivo.cisd.lims.webclient.client.application.ui.PropertyGrid;
import ch.torrivo.cisd.lims.webclient.client.dto.PlateWells;

import com.google.gwt.user.client.ui.Widget;

/**
 * Opens the plate visualisation dialog of a plate or control layout when its row of a property grid
 * is clicked. The dialog is shown over the dialog holding the grid.
 */
final class ShowLayoutClickListener implements PropertyGrid.GridCellListener
{
    private final String sampleCode;

    private final AbstractLayoutDialog parentDialog;

    private final ViewContext viewContext;

    ShowLayoutClickListener(final String sampleCode, final AbstractLayoutDialog parentDialog,
            final ViewContext viewContext)
    {
        this.sampleCode = sampleCode;
        this.parentDialog = parentDialog;
        this.viewContext = viewContext;
    }

    //
    // GridCellListener
    //

    public final void onCellClick(final Widget cellWidget)
    {
        viewContext.getLimService().getPlateWells(sampleCode, false,
                new AbstractAsyncCallbackWithLoadingMask(viewContext)
                    {
                        @Override
                        protected final void afterSuccess(final Object result)
                        {
                            // For the dialog "E1 > Samples > CP1" this gives "E1 > Samples > CP1 >
                            // CL1".
                            final String title = parentDialog.getHTML() + " > " + sampleCode;
                            new PlateVisualisationDialog((PlateWells) result, title, viewContext
                                    .getMessageResources()).show(parentDialog.getElement());
                        }
                    });
    }
}
