/*
 * Adds the experiment explorer to the stack panel. Its title comes from the message resources. Its
 * explorer is an ExperimentTreePanel that reports selections with this tab as the item. Each
 * selected user object is shown in a new ExperimentContentPanel.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.dto.Experiment;

import com.google.gwt.user.client.ui.Widget;

/**
 * The experiment explorer of the stack panel.
 */
final class ExperimentTab implements IStackPanelItem
{
    private final ViewContext viewContext;

    ExperimentTab(final ViewContext viewContext)
    {
        this.viewContext = viewContext;
    }

    //
    // IStackPanelItem
    //

    public final String getTitle()
    {
        return viewContext.getMessageResources().getExperimentExplorerTitle();
    }

    public final AbstractTreePanel getExplorerPanel(final IResultDisplayer resultDisplayer)
    {
        // Passing this tab lets the tree panel name it as the item when a selected node's user
        // object is displayed.
        return new ExperimentTreePanel(viewContext, resultDisplayer, this);
    }

    public final Widget getContentWidget(final Object userObject)
    {
        // The cast expects an Experiment user object; any other type throws ClassCastException.
        return new ExperimentContentPanel(viewContext, (Experiment) userObject);
    }
}
