// Replaces the GWT-Ext class com.gwtext.client.widgets.grid.CellMetadata on plain GWT: only the members this project calls.
package com.gwtext.client.widgets.grid;

/**
 * The cell a {@link Renderer} renders for; the renderers of this project only receive it.
 */
public final class CellMetadata
{
    CellMetadata()
    {
    }
}
