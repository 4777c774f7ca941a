/*
 * Renders any non-null property value through its toString, and leaves null values to the base
 * class, which shows a dash.
 */
package ch.torrivo.cisd.lims.webclient.client.application.ui;

import ch.torrivo.cisd.lims.webclient.client.application.IMessageResources;

public class ObjectPropertyValueRenderer extends AbstractPropertyValueRenderer
{

    public ObjectPropertyValueRenderer(IMessageResources messageResources)
    {
        super(messageResources);
    }

    @Override
    public final String renderNotNull(Object object)
    {
        return object.toString();
    }

}
