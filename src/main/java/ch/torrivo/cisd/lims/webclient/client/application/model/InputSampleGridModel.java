/*
 * Describes the grid of an experiment's input samples: four fields, their columns and the values
 * of a row read from a Sample. Column i and value i both refer to FIELD_NAMES[i]. The code column
 * passes 150 as its third argument where the others pass 0, and it gets a renderer built from the
 * message resources. The registrator and date columns use shared renderer instances.
 */
package ch.torrivo.cisd.lims.webclient.client.application.model;

import ch.torrivo.cisd.lims.webclient.client.application.IMessageResources;
import ch.torrivo.cisd.lims.webclient.client.application.renderer.DateRenderer;
import ch.torrivo.cisd.lims.webclient.client.application.renderer.PersonRenderer;
import ch.torrivo.cisd.lims.webclient.client.application.renderer.SampleWithInvalidationAndLinkRenderer;
import ch.torrivo.cisd.lims.webclient.client.dto.Sample;

import com.gwtext.client.widgets.grid.ColumnConfig;

/**
 * Grid model of the input samples of an experiment. A click on the <code>code</code> column opens
 * the plate visualisation of the sample.
 */
public final class InputSampleGridModel implements IDataGridModel
{
    private static final String[] FIELD_NAMES =
        { "code", "sampleType", "registrator", "registrationDate" };

    private final IMessageResources messageResources;

    public InputSampleGridModel(final IMessageResources messageResources)
    {
        this.messageResources = messageResources;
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
        // A new sample renderer is created on each call, so each set of columns gets its own.
        return new ColumnConfig[]
            {
                    new ColumnConfig(messageResources.getSampleCodeLabel(), FIELD_NAMES[0], 150,
                            new SampleWithInvalidationAndLinkRenderer(messageResources)),
                    new ColumnConfig(messageResources.getSampleTypeLabel(), FIELD_NAMES[1], 0,
                            null),
                    new ColumnConfig(messageResources.getRegistratorLabel(), FIELD_NAMES[2], 0,
                            PersonRenderer.PERSON_RENDERER),
                    new ColumnConfig(messageResources.getRegistrationLabel(), FIELD_NAMES[3], 0,
                            DateRenderer.DATE_RENDERER) };
    }

    public final Object[] getValues(final Object object)
    {
        final Sample sample = (Sample) object;
        // The sample type is dereferenced, so a sample without one throws NullPointerException.
        // The registrator goes out as the object itself and is left to the person renderer.
        return new Object[]
            { sample.getCode(), sample.getSampleType().getCode(), sample.getRegistrator(),
                    sample.getRegistrationDate() };
    }
}
