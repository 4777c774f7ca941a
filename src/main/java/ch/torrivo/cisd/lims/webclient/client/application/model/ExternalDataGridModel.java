/*
 * Describes the grid of data sets: the names of its nine record fields, one column per field with
 * a label from the message resources, and the nine values of a row read from an ExternalData. The
 * three methods line up by position, so field i, column i and value i describe the same thing.
 * Only the timestamp and completeness columns get a date or boolean renderer.
 */
package ch.torrivo.cisd.lims.webclient.client.application.model;

import ch.torrivo.cisd.lims.webclient.client.application.IMessageResources;
import ch.torrivo.cisd.lims.webclient.client.application.renderer.BooleanRenderer;
import ch.torrivo.cisd.lims.webclient.client.application.renderer.DateRenderer;
import ch.torrivo.cisd.lims.webclient.client.dto.ExternalData;

import com.gwtext.client.widgets.grid.ColumnConfig;

/**
 * Grid model of {@link ExternalData}: one row per data set.
 */
public final class ExternalDataGridModel implements IDataGridModel
{
    /**
     * Position i here must match column i in getColumnConfigs and value i in getValues. Reordering
     * one without the others puts values under the wrong header.
     */
    private static final String[] FIELD_NAMES =
        { "code", "procedureType", "measurementTimestamp", "complete", "fileFormatType",
                "location", "observableType", "parentDataset", "producer" };

    private final IMessageResources messageResources;

    public ExternalDataGridModel(final IMessageResources messageResources)
    {
        this.messageResources = messageResources;
    }

    //
    // IDataGridModel
    //

    public final String[] getFieldNames()
    {
        // Returns the shared static array, not a copy, so a caller that changes it changes the
        // field names seen by every later call.
        return FIELD_NAMES;
    }

    public final ColumnConfig[] getColumnConfigs()
    {
        // Builds new column objects on each call. Only the timestamp and complete columns have a
        // renderer; the others pass null.
        return new ColumnConfig[]
            {
                    new ColumnConfig(messageResources.getExternalDataCodeLabel(), FIELD_NAMES[0],
                            0, null),
                    new ColumnConfig(messageResources.getExternalDataProcedureTypeLabel(),
                            FIELD_NAMES[1], 0, null),
                    new ColumnConfig(messageResources.getExternalDataMeasurementTimestampLabel(),
                            FIELD_NAMES[2], 0, DateRenderer.DATE_RENDERER),
                    new ColumnConfig(messageResources.getExternalDataIsCompleteLabel(),
                            FIELD_NAMES[3], 0, BooleanRenderer.INSTANCE),
                    new ColumnConfig(messageResources.getExternalDataFileFormatTypeLabel(),
                            FIELD_NAMES[4], 0, null),
                    new ColumnConfig(messageResources.getExternalDataLocationLabel(),
                            FIELD_NAMES[5], 0, null),
                    new ColumnConfig(messageResources.getExternalDataObservableTypeLabel(),
                            FIELD_NAMES[6], 0, null),
                    new ColumnConfig(messageResources.getExternalDataParentDatasetLabel(),
                            FIELD_NAMES[7], 0, null),
                    new ColumnConfig(messageResources.getExternalDataProducerLabel(),
                            FIELD_NAMES[8], 0, null) };
    }

    public final Object[] getValues(final Object object)
    {
        // Any object that is not an ExternalData throws ClassCastException here.
        final ExternalData data = (ExternalData) object;
        return new Object[]
            { data.getCode(), data.getProcedureTypeCode(), data.getMeasurementTimestamp(),
                    data.getComplete(), data.getFileFormatTypeCode(), data.getLocation(),
                    data.getObservableTypeCode(), data.getParentDataSetCode(),
                    data.getDataProducerCode() };
    }
}
