/*
 * Contract for turning a property value object into display text.
 */
package ch.torrivo.cisd.lims.webclient.client.application.ui;

public interface IPropertyValueRenderer
{

    public String render(Object object);
}
