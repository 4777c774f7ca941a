/*
 * Shows one sample generation, meaning a generator sample and the samples generated from it, as a
 * labelled property grid in a dialog. Rows are gathered in insertion order in an OrderedMap:
 * registration details, top sample, the sample's own properties, invalidation, generated samples
 * and, for screening plates, clickable control-layout and plate rows. Click listeners are
 * collected in a map under the same labels and are attached to the finished grid by label, each
 * opening a ShowLayoutClickListener for its code. Renderers for person, sample and invalidation
 * values are registered before the properties are set.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.application.ui.AbstractLayoutDialog;
import ch.torrivo.cisd.lims.webclient.client.application.ui.PropertyGrid;
import ch.torrivo.cisd.lims.webclient.client.application.utils.OrderedMap;
import ch.torrivo.cisd.lims.webclient.client.dto.Invalidation;
import ch.torrivo.cisd.lims.webclient.client.dto.Sample;
import ch.torrivo.cisd.lims.webclient.client.dto.SampleGeneration;
import ch.torrivo.cisd.lims.webclient.client.dto.SampleType;
import ch.torrivo.cisd.lims.webclient.client.dto.SimpleEntityProperty;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class SampleGenerationDialog extends AbstractLayoutDialog
{
    private final SampleGeneration sampleGeneration;

    private final ViewContext viewContext;

    public SampleGenerationDialog(final String title, final SampleGeneration sampleGeneration,
            final ViewContext viewContext)
    {
        // Both fields are assigned before addContentPanel runs, since the content widget is built
        // from them.
        super(viewContext.getMessageResources(), title);
        this.sampleGeneration = sampleGeneration;
        this.viewContext = viewContext;
        addContentPanel();
    }

    private final String getGeneratedLabel(final Sample sample)
    {
        final SampleType sampleType = sample.getSampleType();
        // For example, a label "Derived" and type code "PLATE" give "Derived [PLATE]".
        return messageResources.getDerivedSamplesLabel() + " [" + sampleType.getCode() + "]";
    }

    private String getTopSampleLabel(final Sample sample)
    {
        final SampleType sampleType = sample.getSampleType();
        return messageResources.getSampleTopLabel() + " [" + sampleType.getCode() + "]";
    }

    //
    // AbstractLayoutDialog
    //

    @Override
    protected final Widget createContentWidget()
    {
        // Insertion order is the order of the grid rows, so the sequence of puts below fixes the
        // layout.
        final OrderedMap properties = new OrderedMap(false);
        final Sample sample = sampleGeneration.getGenerator();
        final boolean isScreeningPlate = sample.getSampleType().isScreeningType();
        properties.put(messageResources.getRegistratorLabel(), sample.getRegistrator());
        properties.put(messageResources.getRegistrationLabel(), sample.getRegistrationDate());
        // The top row is labelled with the top sample's own type code, not the generator's.
        if (sample.getTop() != null)
        {
            properties.put(getTopSampleLabel(sample.getTop()), sample.getTop());
        }
        Invalidation invalidation = sample.getInvalidation();
        // The sample's properties come after the top row and before the invalidation row.
        putPropertiesDescription(properties, sampleGeneration);
        if (invalidation != null)
        {
            properties.put(messageResources.getSampleInvalidationLabel(), invalidation);
        }
        Sample[] generated = sampleGeneration.getGenerated();
        // The array is sorted in place, so Sample must be comparable; the row's label takes the
        // type code of the first sample after sorting.
        if (generated.length > 0)
        {
            Arrays.sort(generated);
            properties.put(getGeneratedLabel(generated[0]), generated);
        }
        // Keys are grid row labels; a later put with the same label replaces the earlier listener.
        final Map listeners = new HashMap();
        if (isScreeningPlate)
        {
            final String controlLayoutCode = sample.getControlLayoutCode();
            // The control layout row appears only for screening plates that have a control layout
            // code.
            if (controlLayoutCode != null)
            {
                final HTML controlLayoutButton = new HTML();
                controlLayoutButton.setText(controlLayoutCode);
                controlLayoutButton.setStyleName("lims-a");
                final String key = messageResources.getVisualizationControlLayoutLabel();
                properties.put(key, controlLayoutButton);
                listeners.put(key, new ShowLayoutClickListener(controlLayoutCode, this, viewContext));
            }
        }
        final HTML plateVisualizationButton = new HTML();
        plateVisualizationButton.setText(sample.getCode());
        // Valid screening plates get link style, valid non-screening ones no style; invalidated
        // ones get a strike style, with link style too for screening plates.
        if (sample.getInvalidation() == null)
        {
            if (isScreeningPlate)
            {
                plateVisualizationButton.setStyleName("lims-a");
            }
        } else
        {
            plateVisualizationButton.setStyleName(isScreeningPlate ? "lims-a-strike" : "lims-strike");
        }
        final String key;
        // A sample of type CONTROL_LAYOUT uses the control layout label, so its row shares a key
        // with the control layout row above if both are present.
        if (sample.getSampleType().getCode().equals("CONTROL_LAYOUT"))
        {
            key = messageResources.getVisualizationControlLayoutLabel();
        } else
        {
            key = messageResources.getVisualizationPlateLabel();
        }
        // Only screening plates get the visualization row and its listener.
        if (isScreeningPlate)
        {
            properties.put(key, plateVisualizationButton);
            listeners.put(key, new ShowLayoutClickListener(sample.getCode(), this, viewContext));
        }
        final PropertyGrid propertyGrid = createPropertyGrid(properties);
        // Each listener is attached to the grid row whose label is its key.
        for (Iterator iter = listeners.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry entry = (Map.Entry)iter.next();
            propertyGrid.addGridCellListener((String) entry.getKey(), (PropertyGrid.GridCellListener) entry.getValue());
        }
        return propertyGrid;
    }

    private static void putPropertiesDescription(OrderedMap properties, SampleGeneration sampleGeneration)
    {
        final Sample sample = sampleGeneration.getGenerator();
        final SimpleEntityProperty[] entityProperties = sample.getProperties();
        for (int i = 0; i < entityProperties.length; ++i)
        {
            // Null entries are skipped; each property's user label maps to its untyped value,
            // which may itself be null.
            if (entityProperties[i] != null)
            {
                properties.put(entityProperties[i].getUserLabel(), entityProperties[i].tryGetUntypedValue());
            }
        }
    }

    @SuppressWarnings("unchecked")
    private final PropertyGrid createPropertyGrid(final OrderedMap properties)
    {
        // The grid is sized to the number of collected properties.
        final PropertyGrid propertyGrid = new PropertyGrid(messageResources, properties.size());
        // Renderers are chosen by the fully qualified class name of a value and must be registered
        // before setProperties renders the rows.
        propertyGrid.registerPropertyValueRenderer("ch.torrivo.cisd.lims.webclient.client.dto.Person",
                new PropertyValueRenderers.PersonPropertyValueRenderer(messageResources));
        propertyGrid.registerPropertyValueRenderer("ch.torrivo.cisd.lims.webclient.client.dto.Sample",
                new PropertyValueRenderers.SamplePropertyValueRenderer(messageResources));
        propertyGrid.registerPropertyValueRenderer("ch.torrivo.cisd.lims.webclient.client.dto.Invalidation",
                new PropertyValueRenderers.InvalidationPropertyValueRenderer(messageResources));
        propertyGrid.setProperties(properties);
        return propertyGrid;
    }

}
