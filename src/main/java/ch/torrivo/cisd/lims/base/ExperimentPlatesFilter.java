/*
 * Carries one flag, fixed at construction since there is no setter, that the plate and data set
 * getters of ILIMSService take as their filter.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

/**
 * Chooses which plates of an experiment are shown.
 */
public class ExperimentPlatesFilter implements Serializable
{
    private static final long serialVersionUID = 1L;

    private boolean hideInvalidated;

    public ExperimentPlatesFilter(boolean hideInvalidated)
    {
        this.hideInvalidated = hideInvalidated;
    }

    public boolean isHideInvalidated()
    {
        return hideInvalidated;
    }

    @Override
    public String toString()
    {
        return "hide_invalidated(" + (hideInvalidated ? "yes" : "no") + ")";
    }
}
