package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.server.dto.ProjectDTO;

/**
 * Represents information about a project.
 * 
 */
public interface IProjectBO extends IBusinessObject
{

    /**
     * Defines a new project for specified <var>projectCode</var> and the group the logged in user
     * belongs to.
     */
    public void define(String projectCode) throws UserFailureException;

    /**
     * Loads project specified by <var>projectCode</var> and group the logged-in user belongs to.
     */
    public void load(String projectCode) throws UserFailureException;

    /** returns the loaded project information. */
    public ProjectDTO getProject();

}
