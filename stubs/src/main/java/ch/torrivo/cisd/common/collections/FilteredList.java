// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.collections;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

/**
 * A list holding only the elements a {@link Validator} accepts.
 */
public final class FilteredList<E> extends AbstractList<E>
{
    private final List<E> list;

    private FilteredList(final List<E> list)
    {
        this.list = list;
    }

    /**
     * Removes the elements of <var>list</var> that <var>validator</var> rejects (so
     * <var>list</var> must be modifiable) and returns a view of the remaining ones.
     */
    public static <E> List<E> decorate(final List<E> list, final Validator<? super E> validator)
    {
        for (final Iterator<E> iterator = list.iterator(); iterator.hasNext();)
        {
            if (validator.isValid(iterator.next()) == false)
            {
                iterator.remove();
            }
        }
        return new FilteredList<E>(list);
    }

    //
    // AbstractList
    //

    @Override
    public final E get(final int index)
    {
        return list.get(index);
    }

    @Override
    public final int size()
    {
        return list.size();
    }
}
