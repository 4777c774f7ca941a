package ch.torrivo.cisd.lims.server.business.bo;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the layout definition for one sample.
 */
final class SampleLayout
{
    /**
     * Components that are contained in this sample.
     */
    private Set<String> components = new HashSet<String>();

    /**
     * Components that are contained in more than one sample of a layout.
     */
    private Set<String> overlappedComponents;

    /**
     * A null list gives an empty layout. Overlaps always start empty.
     */
    SampleLayout(List<String> componentsOrNull)
    {
        if (componentsOrNull != null)
        {
            components.addAll(componentsOrNull);
        }
        overlappedComponents = new HashSet<String>();
    }

    private void addOverlapping(Set<String> newOverlapping)
    {
        overlappedComponents.addAll(newOverlapping);
    }

    /**
     * Merging {a,b} with {b,c} gives components {a,b,c} and adds {b} to the overlaps.
     */
    void addComponents(Collection<String> newComponents)
    {
        Set<String> newOverlapped = new HashSet<String>(newComponents);
        // The intersection must be taken before the add below. Afterwards every new component
        // would count as overlapped.
        newOverlapped.retainAll(components);
        components.addAll(newComponents);
        overlappedComponents.addAll(newOverlapped);
    }

    /**
     * Overlaps already recorded in the other layout carry over, besides those found by this merge.
     */
    final void merge(SampleLayout layout)
    {
        addComponents(layout.components);
        addOverlapping(layout.overlappedComponents);
    }

    /**
     * Returns the live set, so changes by callers alter this layout.
     */
    final Set<String> getComponents()
    {
        return components;
    }

    /**
     * Components overlapped for merged {@link SampleLayout}.
     */
    final Set<String> getOverlappedComponents()
    {
        return overlappedComponents;
    }
}
