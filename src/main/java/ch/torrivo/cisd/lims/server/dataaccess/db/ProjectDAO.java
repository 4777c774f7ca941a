/*
 * Finds, lists and inserts rows of the projects table, each read together with its group.
 * PROJECT_MAPPER delegates to fillProjectFromResultSet, which ProcedureDAO also calls on its own
 * joined rows, so both depend on the proj_id, proj_code, grou_id and grou_code aliases. Lookups by
 * code are scoped to one group. createProject validates the DTO before it draws an id from
 * project_id_seq.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.IProjectDAO;
import ch.torrivo.cisd.lims.server.dto.GroupDTO;
import ch.torrivo.cisd.lims.server.dto.ProjectDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IProjectDAO} implementation.
 */
final class ProjectDAO extends AbstractDAO implements IProjectDAO
{
    private static final String SELECT =
            "select pj.id as proj_id, pj.code as proj_code, g.id as grou_id, "
                    + "g.code as grou_code from projects pj join groups g on pj.grou_id = g.id";

    private static final ParameterizedRowMapper<ProjectDTO> PROJECT_MAPPER =
            new ParameterizedRowMapper<ProjectDTO>()
                {
                    public ProjectDTO mapRow(final ResultSet rs, final int rowNum)
                            throws SQLException
                    {
                        return fillProjectFromResultSet(rs);
                    }
                };

    ProjectDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    /**
     * Reads the project of the current row, with its group, from the columns <code>proj_id</code>,
     * <code>proj_code</code>, <code>grou_id</code> and <code>grou_code</code>.
     */
    static ProjectDTO fillProjectFromResultSet(final ResultSet rs) throws SQLException
    {
        // The group id given to the constructor is reused as the GroupDTO's id, so the project and
        // its group agree on it.
        final ProjectDTO project = new ProjectDTO(rs.getLong("grou_id"));
        project.setId(rs.getLong("proj_id"));
        project.setCode(CodeConverter.tryToBusinessLayer(rs.getString("proj_code")));
        final GroupDTO group = new GroupDTO();
        group.setId(project.getGroupId());
        group.setCode(CodeConverter.tryToBusinessLayer(rs.getString("grou_code")));
        project.setGroup(group);
        return project;
    }

    //
    // IProjectDAO
    //

    public Long tryFindProjectIdByCode(final long groupId, final String code)
            throws DataAccessException
    {
        // Codes are matched within the given group only, so the same code in another group is not
        // found; no match yields null.
        final List<ProjectDTO> projects =
                getSimpleJdbcTemplate().query(SELECT + " where pj.grou_id = ? and pj.code = ?",
                        PROJECT_MAPPER, groupId, CodeConverter.tryToDatabase(code));
        return projects.isEmpty() ? null : projects.get(0).getId();
    }

    public ProjectDTO getProject(final long groupId, final String code)
            throws DataAccessException
    {
        // Unlike tryFindProjectIdByCode, a missing project here makes queryForObject throw a
        // DataAccessException.
        return getSimpleJdbcTemplate().queryForObject(
                SELECT + " where pj.grou_id = ? and pj.code = ?", PROJECT_MAPPER, groupId,
                CodeConverter.tryToDatabase(code));
    }

    public List<ProjectDTO> listProjects(final Long groupIdOrNull) throws DataAccessException
    {
        // A null group id lists the projects of every group.
        if (groupIdOrNull == null)
        {
            return getSimpleJdbcTemplate().query(SELECT, PROJECT_MAPPER);
        }
        return getSimpleJdbcTemplate().query(SELECT + " where pj.grou_id = ?", PROJECT_MAPPER,
                groupIdOrNull);
    }

    public void createProject(final ProjectDTO project, final Long registratorID)
            throws DataAccessException
    {
        // Runs before the sequence is read, so if validation throws, no id is drawn and no row is
        // inserted.
        validateDTO(project);
        final long id = getNextValueOf("project_id_seq");
        // The registrator id is bound as given, so a null Long stores a SQL null in
        // pers_id_registerer.
        getSimpleJdbcTemplate().update(
                "insert into projects (id, code, grou_id, pers_id_registerer) values (?, ?, ?, ?)",
                id, CodeConverter.tryToDatabase(project.getCode()), project.getGroupId(),
                registratorID);
        project.setId(id);
    }
}
