package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.Project;

/**
 * Business use cases around projects.
 */
public interface IProjectManager
{
    /**
     * Lists the projects of the session's group.
     */
    public Project[] listProjects(Session session) throws UserFailureException;

    /**
     * Registers a new project with <var>projectCode</var> in the session's group.
     */
    public void registerProject(Session session, String projectCode) throws UserFailureException;
}
