// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.collections;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A table of elements, each found by the key an {@link IKeyExtractor} gives it. Iteration follows
 * the order in which the elements were added.
 */
public class TableMap<K, E> implements Iterable<E>
{
    /**
     * What to do when an element is added whose key is already in the table.
     */
    public enum UniqueKeyViolationStrategy
    {
        /** The element already in the table stays. */
        KEEP_FIRST,
        /** The new element replaces the one in the table. */
        KEEP_LAST,
        /** An {@link IllegalStateException} is thrown. */
        ERROR
    }

    private final Map<K, E> map = new LinkedHashMap<K, E>();

    private final IKeyExtractor<? extends K, ? super E> extractor;

    private final UniqueKeyViolationStrategy strategy;

    /**
     * An empty table which refuses duplicate keys.
     */
    public TableMap(final IKeyExtractor<? extends K, ? super E> extractor)
    {
        this(null, extractor, UniqueKeyViolationStrategy.ERROR);
    }

    /**
     * A table of <var>rows</var> which refuses duplicate keys.
     */
    public TableMap(final Iterable<? extends E> rows,
            final IKeyExtractor<? extends K, ? super E> extractor)
    {
        this(rows, extractor, UniqueKeyViolationStrategy.ERROR);
    }

    public TableMap(final Iterable<? extends E> rowsOrNull,
            final IKeyExtractor<? extends K, ? super E> extractor,
            final UniqueKeyViolationStrategy strategy)
    {
        this.extractor = extractor;
        this.strategy = strategy;
        if (rowsOrNull != null)
        {
            for (final E row : rowsOrNull)
            {
                add(row);
            }
        }
    }

    /**
     * Adds <var>element</var> under its key, following the {@link UniqueKeyViolationStrategy} if
     * the key is already there.
     * 
     * @throws IllegalStateException if the key is already there and the strategy is
     *             {@link UniqueKeyViolationStrategy#ERROR}.
     */
    public final void add(final E element)
    {
        final K key = extractor.getKey(element);
        if (map.containsKey(key))
        {
            switch (strategy)
            {
                case KEEP_FIRST:
                    return;
                case KEEP_LAST:
                    break;
                default:
                    throw new IllegalStateException("Duplicate key '" + key + "' for '" + element
                            + "' and '" + map.get(key) + "'.");
            }
        }
        map.put(key, element);
    }

    /**
     * Returns the element with <var>key</var>, or <code>null</code> if there is none.
     */
    public final E tryGet(final K key)
    {
        return map.get(key);
    }

    /**
     * The elements, in the order they were added.
     */
    public final Collection<E> values()
    {
        return Collections.unmodifiableCollection(map.values());
    }

    //
    // Iterable
    //

    public final Iterator<E> iterator()
    {
        return values().iterator();
    }
}
