package ch.torrivo.cisd.lims.webclient.client.application.renderer;

import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.gwtext.client.data.Record;
import com.gwtext.client.data.Store;
import com.gwtext.client.widgets.grid.CellMetadata;
import com.gwtext.client.widgets.grid.Renderer;

/**
 * A {@link Renderer} showing values as links, and the anchor elements of the other renderers.
 */
public final class LinkRenderer implements Renderer
{
    public static final Renderer LINK_RENDERER = new LinkRenderer();

    private LinkRenderer()
    {
    }

    /**
     * Creates an anchor element pointing to <var>href</var> with the text <var>text</var>.
     * 
     * @param styleClassOrNull The style class of the anchor; <code>null</code> for none.
     */
    public static final Element createAnchorElement(final String styleClassOrNull,
            final String href, final String text)
    {
        final Element anchor = DOM.createAnchor();
        if (styleClassOrNull != null)
        {
            DOM.setElementProperty(anchor, "className", styleClassOrNull);
        }
        DOM.setElementAttribute(anchor, "href", href);
        DOM.setInnerText(anchor, text);
        return anchor;
    }

    /**
     * Creates an anchor element without target, the clicks being handled by the grid.
     * 
     * @param styleClassOrNull The style class of the anchor; <code>null</code> for the style of a
     *            plain link (<code>lims-a</code>).
     */
    public static final Element createAnchorElement(final String styleClassOrNull)
    {
        final Element anchor = DOM.createAnchor();
        DOM.setElementProperty(anchor, "className", styleClassOrNull == null ? "lims-a"
                : styleClassOrNull);
        return anchor;
    }

    public final String render(final Object value, final CellMetadata metadata,
            final Record record, final int rowIndex, final int colNum, final Store store)
    {
        if (value == null)
        {
            return "-";
        }
        final Element anchor = createAnchorElement(null);
        DOM.setInnerText(anchor, value.toString());
        return DOM.toString(anchor);
    }
}
