/*
 * Holds the shared fields of an experiment, each set and read through plain accessors, and orders
 * experiments by project code and then by experiment code. Experiment adds its procedure, file and
 * instruction arrays on top of these fields, and listExperiments of ILIMSService returns this base
 * form. No field is checked or defaulted, so every reference stays null until its setter is
 * called.
 */
package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.ObjectUtils;

public class BaseExperiment implements Comparable<BaseExperiment>, Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private Project project;

    private boolean invalidated;

    private Material studyObject;

    private Person registrator;

    private Date registrationDate;

    private Date lastDataSetDate;

    /**
     * The array is stored and returned as given, so the caller and this object share it and its
     * elements.
     */
    private SimpleEntityProperty[] properties;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public Project getProject()
    {
        return project;
    }

    public void setProject(Project project)
    {
        this.project = project;
    }

    public boolean isInvalidated()
    {
        return invalidated;
    }

    public void setInvalidated(boolean invalidated)
    {
        this.invalidated = invalidated;
    }

    public Material getStudyObject()
    {
        return studyObject;
    }

    public void setStudyObject(Material studyObject)
    {
        this.studyObject = studyObject;
    }

    public Person getRegistrator()
    {
        return registrator;
    }

    public void setRegistrator(Person registrator)
    {
        this.registrator = registrator;
    }

    public Date getRegistrationDate()
    {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate)
    {
        this.registrationDate = registrationDate;
    }

    public Date getLastDataSetDate()
    {
        return lastDataSetDate;
    }

    public void setLastDataSetDate(Date lastDataSetDate)
    {
        this.lastDataSetDate = lastDataSetDate;
    }

    public SimpleEntityProperty[] getProperties()
    {
        return properties;
    }

    public void setProperties(SimpleEntityProperty[] properties)
    {
        this.properties = properties;
    }

    /** Orders by project code, then by experiment code. */
    public int compareTo(BaseExperiment o)
    {
        // A missing project counts as a null project code, and ObjectUtils.compare puts null
        // before any code, so experiments without a project sort first.
        final String projectCode = project == null ? null : project.getCode();
        // The argument itself must not be null, since its getProject is called here.
        final String otherProjectCode = o.getProject() == null ? null : o.getProject().getCode();
        final int result = ObjectUtils.compare(projectCode, otherProjectCode);
        // Experiment code breaks ties only: P1/E2 against P1/E1 compares the codes and gives a
        // positive result, while P1/E9 against P2/E1 is already decided by the project codes.
        return result != 0 ? result : ObjectUtils.compare(code, o.getCode());
    }
}
