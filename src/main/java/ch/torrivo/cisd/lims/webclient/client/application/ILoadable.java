package ch.torrivo.cisd.lims.webclient.client.application;

/**
 * A generic interface that allows to load a widget.
 * 
 */
public interface ILoadable
{
    /** loads the widget. */
    public void load();
}
