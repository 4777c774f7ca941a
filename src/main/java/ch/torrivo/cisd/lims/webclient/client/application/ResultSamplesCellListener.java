/*
 * Turns clicks on cells of a sample grid into dialogs. The column's data index decides the action:
 * code-bearing columns fetch sample information from the service asynchronously, and the dialog
 * opens in the callback; the data columns look the row's sample up in ExperimentSampleCache and
 * open a dialog listing its external data. Every dialog is shown at the same target element and
 * titled with the experiment code as its first segment. Empty cells and samples without data open
 * nothing.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.ILIMSServiceAsync;
import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.application.utils.DOMUtils;
import ch.torrivo.cisd.lims.webclient.client.application.utils.StringUtils;
import ch.torrivo.cisd.lims.webclient.client.dto.ExternalData;
import ch.torrivo.cisd.lims.webclient.client.dto.Sample;
import ch.torrivo.cisd.lims.webclient.client.dto.SampleGeneration;

import com.google.gwt.user.client.Element;
import com.gwtext.client.core.EventObject;
import com.gwtext.client.data.Record;
import com.gwtext.client.widgets.grid.ColumnModel;
import com.gwtext.client.widgets.grid.Grid;
import com.gwtext.client.widgets.grid.event.GridCellListenerAdapter;

/**
 * A {@link GridCellListenerAdapter} subclass for sample {@link Grid}s, opening sample and data dialogs on cell
 * clicks.
 */
final class ResultSamplesCellListener extends GridCellListenerAdapter
{
    /**
     * First segment of every dialog title built here and in the callback.
     */
    private final String experimentCode;

    private final ViewContext viewContext;

    /**
     * Element that every opened dialog is shown at.
     */
    private final Element targetElement;

    ResultSamplesCellListener(final Element targetElement,
            final ViewContext viewContext, final String experimentCode)
    {
        assert targetElement != null;
        assert experimentCode != null;
        this.experimentCode = experimentCode;
        this.viewContext = viewContext;
        this.targetElement = targetElement;
    }

    @Override
    public final void onCellClick(Grid grid, int rowIndex, int colIndex, EventObject e)
    {
        final ColumnModel cm = grid.getColumnModel();
        // The data index is the record field behind the clicked column, and it selects the branch
        // below; any other column is ignored.
        final String dataIndex = cm.getDataIndex(colIndex);
        final ILIMSServiceAsync limsService = viewContext.getLimService();
        final IMessageResources messageResources = viewContext.getMessageResources();
        if (dataIndex.equals("generatedFrom") || dataIndex.equals("top"))
        {
            // A null code, from an empty cell, skips the service call; otherwise the dialog is
            // opened later by SampleInfoCallBack.onSuccess.
            final String sampleCode = tryGetSampleCode(grid, rowIndex, dataIndex);
            if (sampleCode != null)
            {
                limsService.getSampleInfo(sampleCode, new SampleInfoCallBack());
            }
        } else if (dataIndex.equals("controlLayout") || dataIndex.equals("code"))
        {
            final String sampleCode = tryGetSampleCode(grid, rowIndex, dataIndex);
            if (sampleCode != null)
            {
                limsService.getSampleInfo(sampleCode, new SampleInfoCallBack());
            }
        } else if (dataIndex.equals("derivedData") || dataIndex.equals("measurementData"))
        {
            // Both data columns find the sample through the row's "code" field rather than the
            // clicked cell; a missing code or a sample not found in the cache ends the click.
            final Sample sample = tryGetSample(grid, rowIndex, "code");
            if (sample == null)
            {
                return;
            }
            final ExternalData[] externalDatas;
            final String dataType;
            if (dataIndex.equals("measurementData"))
            {
                externalDatas = sample.getMeasurementData();
                dataType = messageResources.getSampleMeasurementDataLabel();
            } else
            {
                externalDatas = sample.getDerivedData();
                dataType = messageResources.getSampleDerivedDataLabel();
            }
            // An empty data array opens no dialog.
            if (externalDatas.length > 0)
            {
                ExternalDataDialog dialog =
                        new ExternalDataDialog(createTitle(dataType, sample.getCode()), externalDatas, viewContext.getViewModel(),
                                messageResources);
                dialog.show(targetElement);
            }
        }
    }

    /**
     * For example, experiment "E1", sample "S7" and data type label "Derived" give "E1 > S7 >
     * Derived".
     */
    private final String createTitle(final String dataType, final String sampleCode)
    {
        return experimentCode + " > " + sampleCode + " > " + dataType;
    }

    /**
     * Inner class so it can read the outer listener's view context, experiment code and target
     * element when the answer arrives.
     */
    private final class SampleInfoCallBack extends AbstractAsyncCallback
    {
        SampleInfoCallBack()
        {
            super(viewContext);
        }

        private String createTitle(final SampleGeneration sampleGeneration)
        {
            // For example, experiment "E1", samples title "Samples" and generator "S7" give "E1 >
            // Samples > S7".
            return experimentCode
                    + " > "
                    + viewContext.getMessageResources().getExperimentPanelSamplesTitle()
                    + " > "
                    + getGeneratorTitle(sampleGeneration.getGenerator());
        }

        private final String getGeneratorTitle(final Sample generator)
        {
            final String title = generator.getCode();
            // An invalidated generator has its code wrapped by DOMUtils.createDelElement; a valid
            // one is used as is.
            if (generator.getInvalidation() != null)
            {
                return DOMUtils.createDelElement(title);
            } else
            {
                return title;
            }
        }

        //
        // AbstractAsyncCallback
        //

        public final void onSuccess(final Object result)
        {
            // The result is cast without a check, so getSampleInfo must deliver a
            // SampleGeneration.
            final SampleGeneration sampleGeneration = (SampleGeneration) result;
            final SampleGenerationDialog dialog =
                    new SampleGenerationDialog(createTitle(sampleGeneration), sampleGeneration, viewContext);
            dialog.show(targetElement);
        }
    }

    private static final Sample tryGetSample(final Grid grid, int rowIndex, String dataIndex)
    {
        // Null when the cell is empty; otherwise whatever the cache returns for the code, which
        // callers still check for null.
        String sampleCode = tryGetSampleCode(grid, rowIndex, dataIndex);
        return sampleCode == null ? null : ExperimentSampleCache.getSample(sampleCode);
    }

    private static String tryGetSampleCode(final Grid grid, int rowIndex, String dataIndex)
    {
        final Record record = grid.getStore().getAt(rowIndex);
        String sampleCode = record.getAsString(dataIndex);
        // Null and empty strings both become null, so callers need only one check.
        return StringUtils.isEmpty(sampleCode) ? null : sampleCode;
    }

}
