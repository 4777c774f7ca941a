/*
 * Renders a sample code as an anchor whose text is the code, and looks the sample up by that code
 * in ExperimentSampleCache to learn whether it is invalidated. An invalidated sample gets the
 * lims-a-strike style class. If its invalidation has a non-blank reason, the anchor also gets Ext
 * tooltip attributes carrying the reason, a localized title from the message resources and a fixed
 * width. Null cells render as a dash.
 */
package ch.torrivo.cisd.lims.webclient.client.application.renderer;

import ch.torrivo.cisd.lims.webclient.client.application.ExperimentSampleCache;
import ch.torrivo.cisd.lims.webclient.client.application.IMessageResources;
import ch.torrivo.cisd.lims.webclient.client.application.utils.StringUtils;
import ch.torrivo.cisd.lims.webclient.client.dto.Invalidation;
import ch.torrivo.cisd.lims.webclient.client.dto.Sample;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.grid.CellMetadata;
import com.gwtext.client.widgets.grid.Renderer;

/**
 * A {@link Renderer} for codes where the underlying samples may be invalidated. Rendering code is
 * striked through when sample is invalidated and appends a tooltip.
 * 
 */
public final class SampleWithInvalidationAndLinkRenderer implements Renderer
{

    /**
     * Kept as a string because it is written directly into the ext:width attribute.
     */
    private static final String TOOLTIP_WIDTH = "150";

    private final IMessageResources messageResources;

    public SampleWithInvalidationAndLinkRenderer(IMessageResources messageResources)
    {
        this.messageResources = messageResources;
    }

    public final String render(final Object value, final CellMetadata metadata,
            final Record record, final int rowIndex, final int colNum, final Store store)
    {
        if (value == null)
        {
            return "-";
        } else
        {
            Sample sample = ExperimentSampleCache.getSample(value.toString());
            Invalidation invalidation = sample.getInvalidation();
            // Only invalidated samples get a style class; the anchor for a valid sample is created
            // with null.
            Element anchor =
                    LinkRenderer.createAnchorElement(invalidation == null ? null
                            : "lims-a-strike");
            if (invalidation != null)
            {
                String reason = invalidation.getReason();
                // A blank reason skips all three tooltip attributes, so the struck-through code is
                // then shown without any tooltip.
                if (StringUtils.isBlank(reason) == false)
                {
                    DOM.setElementAttribute(anchor, "ext:qtip", reason);
                    DOM.setElementAttribute(anchor, "ext:qtitle", messageResources
                            .getSampleInvalidTooltipTitle());
                    DOM.setElementAttribute(anchor, "ext:width", TOOLTIP_WIDTH);
                }
            }
            // The code is set as inner text, so it is escaped rather than parsed as markup.
            DOM.setInnerText(anchor, value.toString());
            return DOM.toString(anchor);
        }

    }

}
