package ch.torrivo.cisd.lims.webclient.client.application;

/**
 * Switches between the pages of the web client.
 */
public interface IPageController
{
    /** Replaces the current page by the login page. */
    public void createLoginPage();

    /** Replaces the current page by the main page. */
    public void createMainPage();
}
