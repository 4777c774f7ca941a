/*
 * Holds one project of the session's group, either defined anew for insertion or loaded by code
 * through the project DAO. define creates the DTO in the session's group, stores the registrator
 * apart from it and sets dataChanged, while load replaces the DTO and clears the flag. save
 * inserts only while the flag is set and clears it afterwards, so a loaded project, or one already
 * saved, is not inserted again.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.server.business.ParameterChecker;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.ProjectDTO;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;

/**
 * Business object of one project of the session's group.
 */
final class ProjectBO extends AbstractBusinessObject implements IProjectBO
{
    private ProjectDTO project;

    /**
     * The registrator of a defined project; the project DTO has no place for it.
     */
    private Long registratorID;

    /**
     * Only when true does save() insert the project.
     */
    private boolean dataChanged;

    ProjectBO(final IDAOFactory daoFactory, final Session session)
    {
        super(daoFactory, session);
    }

    //
    // IProjectBO
    //

    public final void define(final String projectCode) throws UserFailureException
    {
        ParameterChecker.checkIfNotNull(projectCode, "project code");
        // Looked up when defining and kept until save, which passes it to the DAO together with
        // the DTO.
        registratorID = findRegistratorID();
        project = new ProjectDTO(session.getGroupId());
        project.setCode(projectCode);
        dataChanged = true;
    }

    public final void load(final String projectCode) throws UserFailureException
    {
        try
        {
            project = getProjectDAO().getProject(session.getGroupId(), projectCode);
        } catch (EmptyResultDataAccessException ex)
        {
            // When no project matches, the field keeps its earlier value, since the assignment
            // above did not complete.
            throw UserFailureException.fromTemplate(ex,
                    "No project with code '%s' could be found in the database.", projectCode);
        }
        // This also discards a define that has not been saved yet.
        dataChanged = false;
    }

    public final ProjectDTO getProject()
    {
        return project;
    }

    //
    // IBusinessObject
    //

    public final void save() throws UserFailureException
    {
        if (dataChanged)
        {
            try
            {
                getProjectDAO().createProject(project, registratorID);
            } catch (DataAccessException ex)
            {
                throwException(ex, String.format("Project '%s'", project.getCode()));
            }
            dataChanged = false;
        }
    }
}
