package ch.torrivo.cisd.lims.server.business.bo;

import java.io.Serializable;
import java.util.Comparator;

/**
 * A key that can be used to identify a "thing" in an unambiguous way.
 */
public interface IKey
{
    /**
     * A {@link Comparator} of {@link IKey} objects.
     */
    public static final Comparator<IKey> KEY_COMPARATOR = new KeyComparator();

    /**
     * Returns a string describing this key uniquely. Usually used in error message.
     */
    public String getUniqueDescription();

    //
    // Helper classes
    //

    /**
     * A {@link Comparator} for {@link IKey} objects.
     */
    static class KeyComparator implements Comparator<IKey>, Serializable
    {
        /**
         * Needed because the comparator is Serializable, so sorted collections holding it can be
         * serialized.
         */
        private static final long serialVersionUID = 1L;

        //
        // Comparator
        //

        public final int compare(IKey o1, IKey o2)
        {
            assert o1 != null && o2 != null;
            // Keys with equal unique descriptions compare as equal, so a sorted set keeps only one
            // of them.
            return o1.getUniqueDescription().compareTo(o2.getUniqueDescription());
        }
    }

}
