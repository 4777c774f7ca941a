package ch.torrivo.cisd.lims.client.commands;

import java.util.ArrayList;
import java.util.List;

/**
 * A list which takes either every element added or only those added as <i>missing</i>.
 */
final class ConditionalList<T>
{
    private final boolean onlyMissing;

    private final List<T> list = new ArrayList<T>();

    /**
     * @param onlyMissing If <code>true</code>, only elements added as missing are kept.
     */
    ConditionalList(final boolean onlyMissing)
    {
        this.onlyMissing = onlyMissing;
    }

    void add(final T element, final boolean missing)
    {
        if (onlyMissing == false || missing)
        {
            list.add(element);
        }
    }

    List<T> toList()
    {
        return list;
    }
}
