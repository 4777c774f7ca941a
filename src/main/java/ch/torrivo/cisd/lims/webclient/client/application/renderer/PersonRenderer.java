/*
 * Renders grid cells holding a person string as a mailto link that shows the person's name, or as
 * the escaped name alone when PersonUtils parses no email from it. The grid renderer and the
 * static createPersonAnchor follow the same path, and null cells render as a dash.
 */
package ch.torrivo.cisd.lims.webclient.client.application.renderer;

import ch.torrivo.cisd.lims.webclient.client.application.utils.PersonUtils;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.grid.CellMetadata;
import com.gwtext.client.widgets.grid.Renderer;

/**
 * A {@link Renderer} for Person identifiers.
 */
public final class PersonRenderer implements Renderer
{

    public static final Renderer PERSON_RENDERER = new PersonRenderer();

    private PersonRenderer()
    {
    }

    /** Creates for the specified person an anchor element. */
    public static final String createPersonAnchor(String person)
    {
        String name = PersonUtils.parseName(person);
        String email = PersonUtils.parseEmail(person);
        // Without a parsed email the name is returned escaped, with no anchor around it.
        if (email != null)
        {
            // setInnerText inserts the name as text, so markup in the name is not interpreted, and
            // DOM.toString then serializes the whole anchor as the cell's HTML.
            Element anchor = createAnchorElement(email);
            DOM.setInnerText(anchor, name);
            return DOM.toString(anchor);
        } else
        {
            return SafeHtmlUtils.htmlEscape(name);
        }
    }

    private static final Element createAnchorElement(String email)
    {
        // The mailto: prefix turns the parsed email into the link target, and the plain email is
        // passed again as the last argument.
        return LinkRenderer.createAnchorElement(null, "mailto:" + email, email);
    }

    public final String render(final Object value, final CellMetadata metadata,
            final Record record, final int rowIndex, final int colNum, final Store store)
    {
        if (value == null)
        {
            return "-";
        } else
        {
            // Any non-null value is converted with toString, so the cell value need not be a
            // String.
            return createPersonAnchor(value.toString());
        }

    }

}
