/*
 * Gathers optional restrictions for a query: a project code, an experiment type code, material
 * criteria, a time interval and a flag to suppress invalidated entries. Each is a plain settable
 * field, and nothing here checks or combines them.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

public class QueryRestriction implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String projectCode;

    private String experimentTypeCode;

    /**
     * Declared as MaterialCriteria, so a MoleculeCriteria, which also carries a gene symbol, can
     * be passed too.
     */
    private MaterialCriteria materialCriteria;

    private TimeInterval timeInterval;

    /**
     * A primitive flag, so it is false unless set and, unlike the other fields, can never be null.
     */
    private boolean suppressInvalidated;

    public String getProjectCode()
    {
        return projectCode;
    }

    public void setProjectCode(String projectCode)
    {
        this.projectCode = projectCode;
    }

    public String getExperimentTypeCode()
    {
        return experimentTypeCode;
    }

    public void setExperimentTypeCode(String experimentTypeCode)
    {
        this.experimentTypeCode = experimentTypeCode;
    }

    public MaterialCriteria getMaterialCriteria()
    {
        return materialCriteria;
    }

    public void setMaterialCriteria(MaterialCriteria materialCriteria)
    {
        this.materialCriteria = materialCriteria;
    }

    public TimeInterval getTimeInterval()
    {
        return timeInterval;
    }

    public void setTimeInterval(TimeInterval timeInterval)
    {
        this.timeInterval = timeInterval;
    }

    public boolean isSuppressInvalidated()
    {
        return suppressInvalidated;
    }

    public void setSuppressInvalidated(boolean suppressInvalidated)
    {
        this.suppressInvalidated = suppressInvalidated;
    }
}
