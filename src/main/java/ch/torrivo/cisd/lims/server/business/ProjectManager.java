/*
 * Lists the projects of the session's group from the project DAO and registers a new project
 * through an IProjectBO made for the session; both methods run inside a Spring transaction.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.Project;
import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.business.bo.IProjectBO;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.ProjectDTO;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * A <code>IProjectManager</code> implementation based on DAOs.
 */
final class ProjectManager extends AbstractManager implements IProjectManager
{
    ProjectManager(final IDAOFactory daoFactory, final StrategyFactoryProvider strategyProvider,
            final IBusinessObjectFactory boFactory)
    {
        super(daoFactory, strategyProvider, boFactory);
    }

    //
    // IProjectManager
    //

    @Transactional
    public final Project[] listProjects(Session session) throws UserFailureException
    {
        // Only projects with the session's group ID are listed, so callers in different groups see
        // different results.
        final List<ProjectDTO> projects =
                daoFactory.getProjectDAO().listProjects(session.getGroupId());
        return BeanUtils.createBeanList(Project.class, projects).toArray(
                new Project[projects.size()]);
    }

    @Transactional
    public final void registerProject(Session session, String projectCode)
            throws UserFailureException
    {
        final IProjectBO projectBO = boFactory.createProjectBO(session);
        // define must come before save, which writes what define set up for projectCode.
        projectBO.define(projectCode);
        projectBO.save();
    }
}
