// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.collections;

import java.util.Iterator;
import java.util.List;

/**
 * Filters lists by a {@link Validator}.
 */
public final class FilteredList
{
    private FilteredList()
    {
        // Can not be instantiated.
    }

    /**
     * Removes the elements of <var>list</var> that <var>validator</var> rejects (so
     * <var>list</var> must be modifiable) and returns <var>list</var>.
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
        return list;
    }
}
