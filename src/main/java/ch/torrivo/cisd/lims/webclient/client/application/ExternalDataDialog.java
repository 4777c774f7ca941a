package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewModel;
import ch.torrivo.cisd.lims.webclient.client.application.model.ExternalDataGridModel;
import ch.torrivo.cisd.lims.webclient.client.application.ui.AbstractLayoutDialog;
import ch.torrivo.cisd.lims.webclient.client.dto.ExternalData;

import com.google.gwt.user.client.ui.Widget;

/**
 * Shows the data sets measured on or derived from a sample, one a row.
 */
final class ExternalDataDialog extends AbstractLayoutDialog
{
    private final ExternalData[] externalData;

    /**
     * @param viewModel Not used: the data set locations are shown as text, as no download server
     *            is known to the web client.
     */
    ExternalDataDialog(final String title, final ExternalData[] externalData,
            final ViewModel viewModel, final IMessageResources messageResources)
    {
        super(messageResources, title);
        this.externalData = externalData;
        addContentPanel();
    }

    //
    // AbstractLayoutDialog
    //

    @Override
    protected final Widget createContentWidget()
    {
        return new ModelBasedGrid(messageResources, externalData, new ExternalDataGridModel(
                messageResources), null);
    }
}
