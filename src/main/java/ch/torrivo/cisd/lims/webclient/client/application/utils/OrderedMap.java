package ch.torrivo.cisd.lims.webclient.client.application.utils;

import java.util.LinkedHashMap;

/**
 * A map that iterates its entries in insertion order, or in access order if so created. It keeps
 * <code>null</code> values.
 */
public final class OrderedMap extends LinkedHashMap<String, Object>
{
    private static final long serialVersionUID = 1L;

    public OrderedMap(final boolean accessOrder)
    {
        super(16, 0.75f, accessOrder);
    }
}
