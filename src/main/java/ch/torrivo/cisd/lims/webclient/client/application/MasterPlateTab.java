/*
 * Connects the master plate explorer to the stack panel. The title comes from the message
 * resources. The explorer is a MasterPlateTreePanel that receives this tab as its stack panel
 * item. getContentWidget turns a node's user object into a MasterPlateContentPanel.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.dto.Sample;

import com.google.gwt.user.client.ui.Widget;

/**
 * The master plate explorer of the stack panel.
 */
final class MasterPlateTab implements IStackPanelItem
{
    private final ViewContext viewContext;

    MasterPlateTab(final ViewContext viewContext)
    {
        this.viewContext = viewContext;
    }

    //
    // IStackPanelItem
    //

    public final String getTitle()
    {
        return viewContext.getMessageResources().getMasterPlateExplorerTitle();
    }

    public final AbstractTreePanel getExplorerPanel(final IResultDisplayer resultDisplayer)
    {
        return new MasterPlateTreePanel(viewContext, resultDisplayer, this);
    }

    public final Widget getContentWidget(final Object userObject)
    {
        // The cast needs the user object to be a Sample, as MasterPlateTreePanel sets on each
        // plate node; any other type fails the cast.
        return new MasterPlateContentPanel(viewContext, (Sample) userObject);
    }
}
