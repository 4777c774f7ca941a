package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.utils.WindowUtils;
import ch.torrivo.cisd.lims.webclient.client.dto.Column;

import com.google.gwt.user.client.ui.ClickListener;
import com.google.gwt.user.client.ui.Hyperlink;
import com.google.gwt.user.client.ui.Widget;
import com.gwtext.client.util.Format;

/**
 * Grid cell which shows data as a link. When the link is clicked, the specified URL is opened in a
 * new window.
 */
public class LinkColumnView extends ColumnView
{
    public LinkColumnView(final Column column)
    {
        super(column, false);
    }

    @Override
    public Widget createWidget(final int index)
    {
        final String value = getElement(index);
        // The cell value is both the link text and the history token, so a click also sets that
        // history token.
        Hyperlink hyperlink = new Hyperlink(value, value);
        hyperlink.addClickListener(new ClickListener()
            {
                //
                // ClickListener
                //

                public void onClick(final Widget sender)
                {
                    // The cell value replaces {0}, so "TP53" opens ...carddisp.pl?gene=TP53 in a
                    // new window.
                    WindowUtils.openNewDependentWindow(Format.format(
                            "http://www.genecards.org/cgi-bin/carddisp.pl?gene={0}", value));
                }

            });
        return hyperlink;
    }

}
