package ch.torrivo.cisd.lims.webclient.client.application.utils;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.Image;

/**
 * Creates the images of the web client from the files in the module's public folder.
 */
public final class ImageUtils
{
    private ImageUtils()
    {
    }

    public static final Image getLogoImage()
    {
        return new Image(GWT.getModuleBaseURL() + "images/logo.png");
    }
}
