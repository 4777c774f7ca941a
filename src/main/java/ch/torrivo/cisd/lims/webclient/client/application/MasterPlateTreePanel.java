/*
 * Fills the master plate explorer with two top-level nodes, one per sample type code. Each type
 * node is filled by its own asynchronous listSamples call. loadNodes adds both type nodes at once,
 * in a fixed order, while their children arrive later and independently. Each sample node shows
 * its code, struck through via DOMUtils when the sample has an invalidation. It carries a tooltip
 * naming the layout action and holds its Sample as user object.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.application.utils.DOMUtils;
import ch.torrivo.cisd.lims.webclient.client.dto.Sample;

import com.google.gwt.user.client.ui.TreeItem;

/**
 * The tree of the master plate explorer: the master plates and the control layouts, invalid ones
 * struck through. The user object of a plate node is its {@link Sample}.
 */
final class MasterPlateTreePanel extends AbstractTreePanel
{
    private static final String MASTER_PLATE = "MASTER_PLATE";

    private static final String CONTROL_LAYOUT = "CONTROL_LAYOUT";

    MasterPlateTreePanel(final ViewContext viewContext, final IResultDisplayer resultDisplayer,
            final IStackPanelItem stackPanelItem)
    {
        super(viewContext, resultDisplayer, stackPanelItem);
    }

    /** Adds a node of the type <var>sampleTypeCode</var> holding the samples of this type. */
    private final void loadSamples(final String sampleTypeCode, final String tooltip)
    {
        // The type node is added before the request, so the two type nodes keep their order
        // whichever answer arrives first.
        final TreeItem typeItem = tree.addTextItem(sampleTypeCode);
        viewContext.getLimService().listSamples(sampleTypeCode,
                new AbstractAsyncCallback(viewContext)
                    {
                        public final void onSuccess(final Object result)
                        {
                            final Sample[] samples = (Sample[]) result;
                            for (int i = 0; i < samples.length; i++)
                            {
                                final TreeItem item = typeItem.addTextItem(samples[i].getCode());
                                // Any invalidation at all marks the sample: setHTML replaces the
                                // plain text from addTextItem with the struck-through code.
                                if (samples[i].getInvalidation() != null)
                                {
                                    item.setHTML(DOMUtils.createDelElement(samples[i].getCode()));
                                }
                                item.setTitle(tooltip);
                                item.setUserObject(samples[i]);
                            }
                        }
                    });
    }

    //
    // AbstractTreePanel
    //

    @Override
    protected final void loadNodes()
    {
        // Each code constant serves both as the node label and as the sample type asked of the
        // service.
        loadSamples(MASTER_PLATE, viewContext.getMessageResources().getShowMasterPlateLayoutLabel());
        loadSamples(CONTROL_LAYOUT, viewContext.getMessageResources().getShowControlLayoutLabel());
    }
}
