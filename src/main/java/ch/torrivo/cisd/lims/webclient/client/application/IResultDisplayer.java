/*
 * Receives a stack panel item's user object so that its content can be shown.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

/**
 * @see IStackPanelItem#getContentWidget(Object)
 */
public interface IResultDisplayer
{
    public void displayResult(IStackPanelItem stackPanelItem, Object userObject);
}
