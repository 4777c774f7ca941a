/*
 * Describes the grid of a procedure's result samples: ten fields, their columns and one row of
 * values per Sample. getValues flattens each sample, turning related samples into their codes and
 * data set arrays into counts, with null where there is nothing. getColumnConfigs pairs each field
 * by index with a label and a renderer. One sample renderer instance serves the code,
 * generated-from and top columns.
 */
package ch.torrivo.cisd.lims.webclient.client.application.model;

import ch.torrivo.cisd.lims.webclient.client.application.IMessageResources;
import ch.torrivo.cisd.lims.webclient.client.application.renderer.BooleanRenderer;
import ch.torrivo.cisd.lims.webclient.client.application.renderer.DateRenderer;
import ch.torrivo.cisd.lims.webclient.client.application.renderer.LinkRenderer;
import ch.torrivo.cisd.lims.webclient.client.application.renderer.PersonRenderer;
import ch.torrivo.cisd.lims.webclient.client.application.renderer.SampleWithInvalidationAndLinkRenderer;
import ch.torrivo.cisd.lims.webclient.client.dto.ExternalData;
import ch.torrivo.cisd.lims.webclient.client.dto.Sample;

import com.gwtext.client.widgets.grid.ColumnConfig;
import com.gwtext.client.widgets.grid.Renderer;

/**
 * Grid model of the result samples of a procedure. The columns <code>code</code>,
 * <code>generatedFrom</code>, <code>top</code> and <code>controlLayout</code> hold sample codes
 * (empty if none); <code>derivedData</code> and <code>measurementData</code> hold the number of
 * data sets (empty if none).
 */
public final class ResultSampleGridModel implements IDataGridModel
{
    private static final String[] FIELD_NAMES =
        { "code", "sampleType", "generatedFrom", "top", "controlLayout", "inconsistent",
                "derivedData", "measurementData", "registrator", "registrationDate" };

    private final IMessageResources messageResources;

    public ResultSampleGridModel(final IMessageResources messageResources)
    {
        this.messageResources = messageResources;
    }

    /**
     * Null in gives null out, so a sample with no generated-from or top sample leaves that cell
     * empty for the renderer.
     */
    private static final String tryGetCode(final Sample sampleOrNull)
    {
        return sampleOrNull == null ? null : sampleOrNull.getCode();
    }

    /**
     * Counts data sets, with null rather than zero for none: three data sets give Integer 3, and
     * an empty array gives null. The array itself must not be null, or reading its length throws.
     */
    private static final Integer tryGetCount(final ExternalData[] data)
    {
        return data.length == 0 ? null : Integer.valueOf(data.length);
    }

    //
    // IDataGridModel
    //

    public final String[] getFieldNames()
    {
        return FIELD_NAMES;
    }

    public final ColumnConfig[] getColumnConfigs()
    {
        // Created once per call and shared by three columns.
        final Renderer sampleRenderer = new SampleWithInvalidationAndLinkRenderer(messageResources);
        // The inconsistent field sits under the consistent label with the inverted boolean
        // renderer, so an inconsistent sample reads as not consistent. The derived and measurement
        // counts and the control layout code render as links, or as "-" when null.
        return new ColumnConfig[]
            {
                    new ColumnConfig(messageResources.getSampleCodeLabel(), FIELD_NAMES[0], 150,
                            sampleRenderer),
                    new ColumnConfig(messageResources.getSampleTypeLabel(), FIELD_NAMES[1], 0,
                            null),
                    new ColumnConfig(messageResources.getSampleGeneratedFromLabel(),
                            FIELD_NAMES[2], 0, sampleRenderer),
                    new ColumnConfig(messageResources.getSampleTopLabel(), FIELD_NAMES[3], 0,
                            sampleRenderer),
                    new ColumnConfig(messageResources.getControlLayoutLabel(), FIELD_NAMES[4], 0,
                            LinkRenderer.LINK_RENDERER),
                    new ColumnConfig(messageResources.getSampleConsistentLabel(),
                            FIELD_NAMES[5], 0, BooleanRenderer.INVERTED_INSTANCE),
                    new ColumnConfig(messageResources.getSampleDerivedDataLabel(),
                            FIELD_NAMES[6], 0, LinkRenderer.LINK_RENDERER),
                    new ColumnConfig(messageResources.getSampleMeasurementDataLabel(),
                            FIELD_NAMES[7], 0, LinkRenderer.LINK_RENDERER),
                    new ColumnConfig(messageResources.getRegistratorLabel(), FIELD_NAMES[8], 0,
                            PersonRenderer.PERSON_RENDERER),
                    new ColumnConfig(messageResources.getRegistrationLabel(), FIELD_NAMES[9], 0,
                            DateRenderer.DATE_RENDERER) };
    }

    public final Object[] getValues(final Object object)
    {
        final Sample sample = (Sample) object;
        // These ten values must stay in the order of FIELD_NAMES. The control layout code is
        // passed as given, not through tryGetCode. A sample without a type throws
        // NullPointerException.
        return new Object[]
            { sample.getCode(), sample.getSampleType().getCode(),
                    tryGetCode(sample.getGeneratedFrom()), tryGetCode(sample.getTop()),
                    sample.getControlLayoutCode(), sample.getInconsistent(),
                    tryGetCount(sample.getDerivedData()), tryGetCount(sample.getMeasurementData()),
                    sample.getRegistrator(), sample.getRegistrationDate() };
    }
}
