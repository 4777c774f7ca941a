package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.common.annotation.BeanProperty;

/**
 * An {@link EntityPropertyFiller} for an experiment, which is known by its project code and
 * its code.
 */
public class ExperimentPropertyFiller extends EntityPropertyFiller
{
    private static final long serialVersionUID = 1L;

    private String projectCode;

    public String getProjectCode()
    {
        return projectCode;
    }

    @BeanProperty(label = "project")
    public void setProjectCode(String projectCode)
    {
        this.projectCode = projectCode;
    }
}
