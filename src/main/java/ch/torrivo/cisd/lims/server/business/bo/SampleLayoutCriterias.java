/*
 * Holds one main sample criterion together with its connected control sample criteria, as a value
 * class based on AbstractHashable.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.utilities.AbstractHashable;

import java.util.ArrayList;
import java.util.List;

/**
 * Value class for hashing lists of sample layout criterias.
 */
public class SampleLayoutCriterias extends AbstractHashable
{
    private final List<SampleCriteriaWithId> connectedControlSamples;

    private final SampleCriteriaWithId mainSample;

    public SampleLayoutCriterias(List<SampleCriteriaWithId> connectedControlSamples,
            SampleCriteriaWithId mainSample)
    {
        // The list is stored as given, so later changes made by the caller show through here.
        this.connectedControlSamples = connectedControlSamples;
        this.mainSample = mainSample;
    }

    public List<SampleCriteriaWithId> getConnectedControlSamples()
    {
        return connectedControlSamples;
    }

    public SampleCriteriaWithId getMainSample()
    {
        return mainSample;
    }

    /**
     * Builds a new list with the controls in their stored order and the main sample last, so two
     * controls give three entries; changing it leaves the stored list alone.
     */
    public List<SampleCriteriaWithId> getAllCriterias()
    {
        final ArrayList<SampleCriteriaWithId> all =
                new ArrayList<SampleCriteriaWithId>(connectedControlSamples);
        all.add(mainSample);
        return all;
    }
}
