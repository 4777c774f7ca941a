package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.TreeItem;

/**
 * The explorer of a stack panel item: a tree whose nodes are loaded when it is first shown. The
 * user object of a selected node, if it has one, is shown by the result displayer.
 */
public abstract class AbstractTreePanel extends Composite
{
    protected final ViewContext viewContext;

    protected final Tree tree = new Tree();

    private boolean loaded;

    protected AbstractTreePanel(final ViewContext viewContext,
            final IResultDisplayer resultDisplayer, final IStackPanelItem stackPanelItem)
    {
        this.viewContext = viewContext;
        tree.addSelectionHandler(new SelectionHandler<TreeItem>()
            {
                public void onSelection(final SelectionEvent<TreeItem> event)
                {
                    final Object userObject = event.getSelectedItem().getUserObject();
                    if (userObject != null)
                    {
                        resultDisplayer.displayResult(stackPanelItem, userObject);
                    }
                }
            });
        initWidget(tree);
    }

    /** Adds the nodes to {@link #tree}, asking the server for them. */
    protected abstract void loadNodes();

    //
    // Widget
    //

    @Override
    protected void onLoad()
    {
        if (loaded == false)
        {
            loaded = true;
            loadNodes();
        }
    }
}
