/*
 * Formats non-null Date property values with a GWT DateTimeFormat, built either from a pattern the
 * caller passes or taken from the shared default in Constants; null values are handled by the base
 * class.
 */
package ch.torrivo.cisd.lims.webclient.client.application.ui;

import ch.torrivo.cisd.lims.webclient.client.application.Constants;
import ch.torrivo.cisd.lims.webclient.client.application.IMessageResources;

import com.google.gwt.i18n.client.DateTimeFormat;

import java.util.Date;

public class DatePropertyValueRenderer extends AbstractPropertyValueRenderer
{

    private final DateTimeFormat dateTimeFormat;

    public DatePropertyValueRenderer(IMessageResources messageResources, String pattern)
    {
        super(messageResources);
        // The pattern is turned into a format once here and reused for each value.
        this.dateTimeFormat = DateTimeFormat.getFormat(pattern);
    }

    public DatePropertyValueRenderer(IMessageResources messageResources)
    {
        super(messageResources);
        this.dateTimeFormat = Constants.defaultDateTimeFormat;
    }

    @Override
    public String renderNotNull(Object object)
    {
        // Values must be java.util.Date; any other type fails the cast.
        return dateTimeFormat.format((Date) object);
    }

}
