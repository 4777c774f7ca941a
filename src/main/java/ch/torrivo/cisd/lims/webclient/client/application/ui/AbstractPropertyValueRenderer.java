/*
 * Base class for property value renderers that handles null in one place by returning a dash and
 * passes every non-null value to the subclass's renderNotNull; messageResources is kept for
 * subclasses to use.
 */
package ch.torrivo.cisd.lims.webclient.client.application.ui;

import ch.torrivo.cisd.lims.webclient.client.application.IMessageResources;

public abstract class AbstractPropertyValueRenderer implements IPropertyValueRenderer
{

    protected final IMessageResources messageResources;

    public AbstractPropertyValueRenderer(IMessageResources messageResources)
    {
        this.messageResources = messageResources;
    }

    protected abstract String renderNotNull(Object object);

    /**
     * Final, so subclasses cannot bypass the null check.
     */
    public final String render(Object object)
    {
        if (object == null)
        {
            return "-";
        } else
        {
            return renderNotNull(object);
        }
    }
}
