package ch.torrivo.cisd.lims.webclient.client.application;

import com.google.gwt.user.client.ui.Widget;

/**
 * Represents a page that can be put into the stack panel.
 */
public interface IStackPanelItem
{
    /** @return the title. */
    public String getTitle();

    /** Creates the explorer panel which contains the explorer on the left side. */
    public AbstractTreePanel getExplorerPanel(IResultDisplayer resultDisplayer);

    /**
     * Creates the content widget.
     * <p>
     * Method will be called when rpc execution of {@link #getExplorerPanel(IResultDisplayer)}
     * finished.
     * </p>
     * 
     * @param userObject The user object passed to
     *            {@link IResultDisplayer#displayResult(IStackPanelItem, Object)}. It can be
     *            <code>null</code>.
     * @return widget to be set into the center region. If <code>null</code> is returned the center
     *         region is cleared.
     */
    public Widget getContentWidget(Object userObject);
}
