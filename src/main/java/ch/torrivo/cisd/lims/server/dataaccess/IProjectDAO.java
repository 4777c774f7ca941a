package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.ProjectDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to projects.
 */
public interface IProjectDAO
{
    /**
     * Returns the id of the project with the given code in the given group, or <code>null</code>.
     */
    public Long tryFindProjectIdByCode(long groupId, String code) throws DataAccessException;

    /**
     * Returns the project with the given code in the given group, with its group. Throws
     * {@link org.springframework.dao.EmptyResultDataAccessException} if there is none.
     */
    public ProjectDTO getProject(long groupId, String code) throws DataAccessException;

    /**
     * Lists the projects, each with its group, of the given group or, for <code>null</code>, of
     * all groups.
     */
    public List<ProjectDTO> listProjects(Long groupIdOrNull) throws DataAccessException;

    /**
     * Inserts the project (in its group, registered by the person with
     * <var>registratorID</var>) and sets its id.
     */
    public void createProject(ProjectDTO project, Long registratorID) throws DataAccessException;
}
