/*
 * Reads and writes experiment rows over JDBC. It inserts new experiments with ids drawn from a
 * sequence, resolves ids by group, project and experiment code, and loads full experiments joined
 * with registrator, type, project, group and study object. It also lists experiments with their
 * newest dataset time, marks experiments invalid, reads experiment properties through a templated
 * query, and runs a four-part text search. Result rows become DTOs through the nested row mappers,
 * and the shared state is only static SQL fragments, stateless mappers and a logger. The search
 * passes share one hit map keyed by experiment id, and their call order decides which description
 * an experiment keeps.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.common.logging.LogCategory;
import ch.torrivo.cisd.common.logging.LogFactory;
import ch.torrivo.cisd.lims.base.SearchHitDescription;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentDAO;
import ch.torrivo.cisd.lims.server.dataaccess.db.properties.EntityPropertyValueRowMapper;
import ch.torrivo.cisd.lims.server.dto.BaseExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentTypeDTO;
import ch.torrivo.cisd.lims.server.dto.GroupDTO;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;
import ch.torrivo.cisd.lims.server.dto.MaterialDTO;
import ch.torrivo.cisd.lims.server.dto.PersonDTO;
import ch.torrivo.cisd.lims.server.dto.ProjectDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

/**
 * A <code>IExperimentDAO</code> implementation based on JDBC.
 */
public class ExperimentDAO extends AbstractEntityDAO implements IExperimentDAO
{
    /**
     * The entity kind handed to the superclass is fixed to EXPERIMENT; the other collaborators are
     * passed through unchanged.
     */
    public ExperimentDAO(DataSource dataSource, DtoValidatorStore dtoValidatorStore,
            ISequencerHandler sequencerHandler)
    {
        super(EntityKind.EXPERIMENT, dataSource, dtoValidatorStore, sequencerHandler);
    }

    /**
     * Builds a new mapper on every call from the inherited entityPropertyTableNames.
     * listAllEntityProperties reads its result back from the mapper after the query, which is why
     * each query gets its own instance.
     */
    public final EntityPropertyValueRowMapper createEntityPropertyValueRowMapper()
    {
        return new EntityPropertyValueRowMapper(entityPropertyTableNames);
    }

    //
    // IExperimentDAO
    //

    public final void createExperiment(final ExperimentDTO experiment) throws DataAccessException
    {
        // The assertion only runs with assertions enabled; otherwise a null experiment fails with
        // a NullPointerException at the first getter.
        assert experiment != null : "Given experiment can not be null.";

        final long personID = experiment.getRegistratorID();
        // Validation runs before any sequence value is drawn or any row is written.
        validateDTO(experiment);
        // The study object, experiment type and project must all be set on the DTO, because their
        // ids are read without null checks.
        final long studyObjectID = experiment.getStudyObject().getId();
        final SimpleJdbcTemplate template = getSimpleJdbcTemplate();

        // The new id always comes from experiment_id_seq; any id already on the DTO is ignored and
        // then overwritten at the end.
        final long id = getNextValueOf("experiment_id_seq");

        // The code is stored in database form, the same conversion getExperimentIdByCode applies,
        // so a later lookup with the business code finds this row.
        final String code = CodeConverter.tryToDatabase(experiment.getCode());
        final long exty_id = experiment.getExperimentType().getId();
        experiment.getExperimentType().setId(exty_id);

        final Long projectID = experiment.getProject().getId();
        // Only the six listed columns are written; the registration timestamp and invalidation id
        // are not set by this insert.
        template.update(
                "insert into experiments (id, code, pers_id_registerer, mate_id_study_object, exty_id, proj_id) values (?,?,?,?,?,?)",
                id, code, personID, studyObjectID, exty_id, projectID);
        // The id is copied into the DTO only after the insert returns, so a failed insert leaves
        // the DTO's id unchanged.
        experiment.setId(id);
    }

    /**
     * Resolves an experiment id inside one group from its project code and experiment code,
     * converting both codes to database form. Spring's queryForLong throws an
     * IncorrectResultSizeDataAccessException (EmptyResultDataAccessException when nothing matches)
     * unless exactly one row is found.
     */
    public final long getExperimentIdByCode(final long groupId, final String projectCode,
            final String code)
    {
        final SimpleJdbcTemplate template = getSimpleJdbcTemplate();

        final StringBuilder builder = new StringBuilder();
        builder.append("select e.id from ");
        builder.append("experiments");
        builder.append(" as e, ");
        builder.append("projects");
        builder.append(" as p where p.grou_id = ? and p.id = e.proj_id and p.code = ? and e.code = ?");

        return template.queryForLong(builder.toString(), groupId,
                CodeConverter.tryToDatabase(projectCode), CodeConverter.tryToDatabase(code));
    }

    /**
     * Loads one experiment with its registrator, type, project, group, study-object material and
     * material type. All joins are inner joins, so an experiment lacking any of these rows yields
     * no result and ends in EmptyResultDataAccessException.
     */
    public final ExperimentDTO getExperimentWithRegistratorMaterialProject(final long experimentID)
    {
        assert experimentID > 0L;
        final SimpleJdbcTemplate template = getSimpleJdbcTemplate();
        final StringBuilder builder = new StringBuilder();
        builder.append("select e.id, e.code, e.registration_timestamp, e.exty_id, e.proj_id, e.inva_id, pj.code as pjcode, ");
        builder.append("g.id as gid, g.code as gcode, exty.code as exty_code, exty.description as exty_description ");
        builder.append(",  p.id as pid, p.user_id, p.first_name, p.last_name, p.email ");
        builder.append(", m.id as study_object_id, m.code as study_object_code");
        builder.append(", maty.id as soty_id, maty.code as soty_code, maty.description as soty_description");
        builder.append(", g.code as gcode ");
        builder.append("from ").append("experiments").append(" as e, ");
        builder.append("experiment_types").append(" as exty, ");
        builder.append("material_types").append(" as maty, ");
        builder.append("materials").append(" as m, ");
        builder.append("projects").append(" as pj, ");
        builder.append("groups").append(" as g, ");
        builder.append("persons").append(" as p ");
        builder.append("where e.id = ? and e.pers_id_registerer = p.id and pj.id = e.proj_id and ");
        builder.append("pj.grou_id = g.id and e.mate_id_study_object = m.id and e.exty_id = exty.id and maty.id = m.maty_id");

        // ExperimentRowMapper needs the soty_* and study_object_* columns, which only this query
        // selects.
        final List<ExperimentDTO> result =
                template.query(builder.toString(), new ExperimentRowMapper(), experimentID);
        // No row is reported as an empty result with an expected size of 1.
        if (result.size() == 0)
        {
            if (operationLog.isDebugEnabled())
            {
				operationLog.debug("getExperiment(" + experimentID + "): NULL'.");
            }
            throw new EmptyResultDataAccessException("No experiment found with id " + experimentID,
                    1);
        }
        final int resultSize = result.size();
        // Two or more rows throw with both the expected size (1) and the actual size, instead of
        // returning the first.
        if (resultSize > 1)
        {
            throw new IncorrectResultSizeDataAccessException("More than one experiment for id "
                    + experimentID + " found: " + resultSize, 1, resultSize);
        }
        assert resultSize == 1;
        final ExperimentDTO experiment = result.get(0);
        if (operationLog.isDebugEnabled())
        {
			operationLog.debug("getExperiment(" + experimentID + "): '" + experiment.getCode()
					+ "'.");
        }
        return experiment;
    }

    /**
     * Lists one group's experiments, each with the latest registration time of data produced by
     * any of its procedures. The outer joins keep experiments that have no procedures or no data;
     * for them max() yields NULL, which the row mapper leaves unset. For example, two procedures
     * whose data were registered at t1 and at a later t2 give one row with last_dataset_timestamp
     * t2.
     */
    public final List<BaseExperimentDTO> listBaseExperiments(final long groupId,
            final boolean suppressInvalid)
    {
        final SimpleJdbcTemplate template = getSimpleJdbcTemplate();
        final StringBuilder sql = new StringBuilder();
        sql.append(LIST_BASE_EXPERIMENTS_SELECT);
        sql.append(" from ").append("projects").append(" pr");
        sql.append(", ").append("experiments").append(" e");
        sql.append(" left outer join ").append("procedures")
                .append(" p on e.id = p.expe_id");
        sql.append(" left outer join ").append(DATA_WITHOUT_INVALID_SAMPLES);
        sql.append(" as d on p.id = d.proc_id_produced_by");
        sql.append(" where pr.id = e.proj_id");
        // The invalid filter adds no placeholder, so the single ? bound to groupId keeps its
        // position either way.
        if (suppressInvalid)
        {
            sql.append(" and e.inva_id is null");
        }
        sql.append(" and pr.").append("grou_id").append(" = ?");
        // Grouping by every non-aggregated selected column collapses the joined procedure/data
        // rows back to one row per experiment.
        sql.append(" group by ").append(GROUP_BY_FOR_LIST_BASE_EXPERIMENTS);
        return template.query(sql.toString(), BASE_EXPERIMENT_ROW_MAPPER2, groupId);
    }

    /**
     * Same query as the group-scoped variant but over all projects, so it binds no parameters.
     */
    public final List<BaseExperimentDTO> listBaseExperiments(final boolean invalidExperimentSuppressed)
            throws DataAccessException
    {
        final SimpleJdbcTemplate template = getSimpleJdbcTemplate();
        final StringBuilder sql = new StringBuilder();
        sql.append(LIST_BASE_EXPERIMENTS_SELECT);
        sql.append(" from ").append("projects").append(" pr");
        sql.append(", ").append("experiments").append(" e");
        sql.append(" left outer join ").append("procedures")
                .append(" p on e.id = p.expe_id");
        sql.append(" left outer join ").append(DATA_WITHOUT_INVALID_SAMPLES);
        sql.append(" as d on p.id = d.proc_id_produced_by");
        sql.append(" where pr.id = e.proj_id");
        if (invalidExperimentSuppressed)
        {
            sql.append(" and e.inva_id is null");
        }
        sql.append(" group by ").append(GROUP_BY_FOR_LIST_BASE_EXPERIMENTS);
        return template.query(sql.toString(), BASE_EXPERIMENT_ROW_MAPPER2);
    }

    /**
     * Adds an inner join on experiment_types and filters by type id. Parameters are positional and
     * bound in the order groupId, then experimentTypeID, matching the two ? in the where clause.
     */
    public final List<BaseExperimentDTO> listBaseExperiments(final long groupId,
            final long experimentTypeID, final boolean invalidExperimentSuppressed)
            throws DataAccessException
    {
        final SimpleJdbcTemplate template = getSimpleJdbcTemplate();
        final StringBuilder sql = new StringBuilder();
        sql.append(LIST_BASE_EXPERIMENTS_SELECT);
        sql.append(" from ").append("projects").append(" pr");
        sql.append(", ").append("experiments").append(" e");
        sql.append(" join ").append("experiment_types").append(" t on t.id = e.exty_id");
        sql.append(" left outer join ").append("procedures")
                .append(" p on e.id = p.expe_id");
        sql.append(" left outer join ").append(DATA_WITHOUT_INVALID_SAMPLES);
        sql.append(" as d on p.id = d.proc_id_produced_by");
        sql.append(" where pr.id = e.proj_id");
        if (invalidExperimentSuppressed)
        {
            sql.append(" and e.inva_id is null");
        }
        sql.append(" and pr.").append("grou_id").append(" = ? and t.id = ?");
        sql.append(" group by ").append(GROUP_BY_FOR_LIST_BASE_EXPERIMENTS);
        return template.query(sql.toString(), BASE_EXPERIMENT_ROW_MAPPER2, groupId,
                experimentTypeID);
    }

    /**
     * Returns the experiment that owns the given procedure. The query selects SELECT plus the
     * person columns but no material columns, so it uses EXPERIMENT_ROW_MAPPER; the study object
     * stays unset. Spring's queryForObject throws if no row or more than one row matches.
     */
    public final ExperimentDTO getExperimentByProcedureId(final long procedureID)
            throws DataAccessException
    {
        final StringBuilder builder = new StringBuilder();
        builder.append(SELECT);
        builder.append(",  p.id as pid, p.user_id, p.first_name, p.last_name, p.email ");
        builder.append(" from ").append("experiments").append(" as e, ");
        builder.append("experiment_types").append(" as exty, ");
        builder.append("procedures").append(" as pr, ");
        builder.append("projects").append(" as pj, ");
        builder.append("groups").append(" as g, ");
        builder.append("persons").append(" as p ");
        builder.append("where pj.id = e.proj_id and pj.grou_id = g.id and e.pers_id_registerer = p.id");
        builder.append(" and exty.id = e.exty_id");
        builder.append(" and pr.expe_id = e.id and pr.id = ?");
        return getSimpleJdbcTemplate().queryForObject(builder.toString(),
                EXPERIMENT_ROW_MAPPER, procedureID);
    }

    /**
     * Sets the invalidation id only on an experiment that is not yet invalid. It returns true when
     * exactly one row changed and false when the id is unknown or already invalidated. For
     * example, a second call for the same experiment returns false and keeps the first
     * invalidation id.
     */
    public final boolean invalidateExperiment(final long experimentID, final long invalidationID)
            throws DataAccessException
    {
        final SimpleJdbcTemplate template = getSimpleJdbcTemplate();
        final int count =
                template.update(
                        "update experiments set inva_id = ? where id = ? and inva_id is null",
                        invalidationID, experimentID);
        // More than one updated row is reported with expected size 1 and the actual count; this
        // check happens after the update has run.
        if (count > 1)
        {
            throw new IncorrectResultSizeDataAccessException("Expected at most one experiment, "
                    + "but found " + count, 1, count);
        }
        return count == 1;
    }

    /**
     * Loads properties of all experiments. createPropertiesSql turns the template, whose ${...}
     * placeholders name entity-specific tables and columns, into the SQL run here.
     */
    public final List<IEntityPropertiesHolderDTO> listAllEntityProperties()
            throws DataAccessException
    {
        final SimpleJdbcTemplate template = getSimpleJdbcTemplate();
        final String sql =
                createPropertiesSql(ENTITY_PROPERTY_QUERY_TEMPLATE);
        final EntityPropertyValueRowMapper entityPropertyRowMapper =
                createEntityPropertyValueRowMapper();
        // The list returned by the query is not used; the result is the holders the mapper has
        // gathered, read on the next line.
        template.query(sql, entityPropertyRowMapper);
        final List<IEntityPropertiesHolderDTO> entityHolders =
                entityPropertyRowMapper.getEntityPropertiesHolders();
        if (operationLog.isDebugEnabled())
        {
            operationLog.debug(String.format("%d experiment property holder(s) "
                    + "has(have) been found.", entityHolders.size()));
        }
        return entityHolders;
    }

    /**
     * The extra where clause uses the same ${fk_entity} placeholder, so createPropertiesSql
     * resolves it together with the rest of the template. Here, unlike listAllEntityProperties,
     * the list returned by the query is the result.
     */
    public final List<EntityPropertyValueDTO> listEntityProperties(final long experimentID)
            throws DataAccessException
    {
        final SimpleJdbcTemplate template = getSimpleJdbcTemplate();
        final String sql =
                createPropertiesSql(ENTITY_PROPERTY_QUERY_TEMPLATE + " where ${fk_entity} = ?");
        final EntityPropertyValueRowMapper entityPropertyRowMapper =
                createEntityPropertyValueRowMapper();
        final List<EntityPropertyValueDTO> result =
                template.query(sql, entityPropertyRowMapper, experimentID);
        if (operationLog.isDebugEnabled())
        {
            operationLog.debug(String.format("%d experiment property(ies) "
                    + "has(have) been found for experiment id %d.", result.size(), experimentID));
        }
        return result;
    }

    /**
     * Runs four searches into one map keyed by experiment id, so each experiment appears at most
     * once. Property hits are stored with put and can replace each other; the later passes only
     * add experiments not yet present. An experiment that matches both a property and its code is
     * therefore described by the property hit. The returned collection is the map's values view
     * and has no defined order.
     */
    public Collection<SearchHitDescription> searchForExperiments(String searchString)
    {
        final String dbSearchString = createDBSearchString(searchString);
        final Map<Long, SearchHitDescription> hits = new HashMap<Long, SearchHitDescription>();
        addPropertyHits(dbSearchString, hits);
        addCodeHits(dbSearchString, hits);
        addRegistratorHits(dbSearchString, hits);
        addRegistrationDateHits(dbSearchString, hits);
        return hits.values();
    }

    /**
     * Searches free-text property values and controlled-vocabulary term codes in one UNION query;
     * each half binds its own copy of the search string, and ilike matches case-insensitively.
     */
    private void addPropertyHits(String dbSearchString,
            final Map<Long, SearchHitDescription> hits)
    {
        final String sql =
                "select ex.id as exp_id, ex.inva_id, gp.code as grou_code, pj.code as proj_code, "
                        + "    ex.code as exp_code, et.code as exty_code, "
                        + "    pt.code as pt_code, value, NULL as cvte_code"
                        + "  from experiments ex"
                        + "  inner join projects pj"
                        + "    on ex.proj_id = pj.id"
                        + "  inner join groups gp"
                        + "    on pj.grou_id = gp.id"
                        + "  inner join experiment_types et"
                        + "    on ex.exty_id = et.id"
                        + "  inner join experiment_properties ep"
                        + "    on ep.expe_id = ex.id"
                        + "  inner join experiment_type_property_types etpt"
                        + "    on etpt.id = ep.etpt_id"
                        + "  inner join property_types pt"
                        + "    on etpt.prty_id = pt.id"
                        + "  where ep.value ilike ?"
                        + " union "
                        + "select ex.id as exp_id, ex.inva_id, gp.code as grou_code, pj.code as proj_code, "
                        + "    ex.code as samp_code, et.code as exty_code, "
                        + "    pt.code as pt_code, NULL as value, cvte.code as cvte_code"
                        + "  from experiments ex"
                        + "  inner join projects pj"
                        + "    on ex.proj_id = pj.id"
                        + "  inner join groups gp"
                        + "    on pj.grou_id = gp.id"
                        + "  inner join experiment_types et"
                        + "    on ex.exty_id = et.id"
                        + "  inner join experiment_properties ep"
                        + "    on ep.expe_id = ex.id"
                        + "  inner join experiment_type_property_types etpt"
                        + "    on etpt.id = ep.etpt_id"
                        + "  inner join property_types pt"
                        + "    on etpt.prty_id = pt.id"
                        + "  inner join controlled_vocabulary_terms cvte"
                        + "    on cvte_id = cvte.id"
                        + "  where cvte.code ilike ?";

        getSimpleJdbcTemplate().query(sql, new ParameterizedRowMapper<Void>()
            {
                public Void mapRow(ResultSet rs, int rowNum) throws SQLException
                {
                    final Long id = rs.getLong("exp_id");
                    // value is NULL for vocabulary rows, so the description falls back to the term
                    // code, e.g. a COLOR term RED gives "Property COLOR=RED".
                    final String valueOrNull = rs.getString("value");
                    final String experimentDescription = createExperimentPath(rs);
                    final String hitDescription =
                            "Property " + rs.getString("pt_code") + "="
                                    + (valueOrNull != null ? valueOrNull : rs.getString("cvte_code"));
                    // put replaces an earlier entry, so when several properties of one experiment
                    // match, the row read last decides the description.
                    hits.put(id, new SearchHitDescription(experimentDescription, hitDescription));
                    return null;
                }

            }, dbSearchString, dbSearchString);
    }

    /**
     * Matches experiment codes; the code is not converted to business form, so the text shown is
     * the stored code.
     */
    private void addCodeHits(String dbSearchString,
            final Map<Long, SearchHitDescription> hits)
    {
        final String sql =
                "select ex.id as exp_id, ex.inva_id, gp.code as grou_code, pj.code as proj_code, "
                        + "    ex.code as exp_code, et.code as exty_code "
                        + "  from experiments ex"
                        + "  inner join projects pj"
                        + "    on ex.proj_id = pj.id"
                        + "  inner join groups gp"
                        + "    on pj.grou_id = gp.id"
                        + "  inner join experiment_types et"
                        + "    on ex.exty_id = et.id"
                        + "  where ex.code ilike ?";

        getSimpleJdbcTemplate().query(sql, new ParameterizedRowMapper<Void>()
            {
                public Void mapRow(ResultSet rs, int rowNum) throws SQLException
                {
                    final Long id = rs.getLong("exp_id");
                    final String experimentDescription = createExperimentPath(rs);
                    final String hitDescription = "Experiment Code: " + rs.getString("exp_code");
                    // Only experiments without an earlier hit are added, so a property hit for the
                    // same id stays in place.
                    if (hits.containsKey(id) == false)
                    {
                        hits.put(id, new SearchHitDescription(experimentDescription, hitDescription));
                    }
                    return null;
                }

            }, dbSearchString);
    }

    /**
     * Matches either the user id or the full name built as first name, a space, then last name, so
     * a search string can span both names. Both placeholders receive the same search string.
     */
    private void addRegistratorHits(String dbSearchString,
            final Map<Long, SearchHitDescription> hits)
    {
        final String sql =
                "select ex.id as exp_id, ex.inva_id, gp.code as grou_code, pj.code as proj_code, "
                        + "    ex.code as exp_code, et.code as exty_code, "
                        + "    ps.user_id, ps.first_name, ps.last_name"
                        + "  from experiments ex"
                        + "  inner join projects pj"
                        + "    on ex.proj_id = pj.id"
                        + "  inner join groups gp"
                        + "    on pj.grou_id = gp.id"
                        + "  inner join experiment_types et"
                        + "    on ex.exty_id = et.id"
                        + "  inner join persons ps"
                        + "    on ex.pers_id_registerer = ps.id"
                        + "  where ps.user_id ilike ? or ps.first_name || ' ' || ps.last_name ilike ?";

        getSimpleJdbcTemplate().query(sql, new ParameterizedRowMapper<Void>()
            {
                public Void mapRow(ResultSet rs, int rowNum) throws SQLException
                {
                    final Long id = rs.getLong("exp_id");
                    final String experimentDescription = createExperimentPath(rs);
                    final String hitDescription =
                            "Registrator: " + rs.getString("first_name") + " " + rs.getString("last_name")
                                    + " [" + rs.getString("user_id") + "]";
                    if (hits.containsKey(id) == false)
                    {
                        hits.put(id, new SearchHitDescription(experimentDescription, hitDescription));
                    }
                    return null;
                }

            }, dbSearchString, dbSearchString);
    }

    /**
     * Formats the registration timestamp as YYYY-MM-DD text and compares it with like, so the
     * search string is matched against that date text rather than the stored timestamp.
     */
    private void addRegistrationDateHits(String dbSearchString,
            final Map<Long, SearchHitDescription> hits)
    {
        final String sql =
                "select ex.id as exp_id, ex.inva_id, gp.code as grou_code, pj.code as proj_code, "
                        + "    ex.code as exp_code, et.code as exty_code, ex.registration_timestamp "
                        + "  from experiments ex"
                        + "  inner join projects pj"
                        + "    on ex.proj_id = pj.id"
                        + "  inner join groups gp"
                        + "    on pj.grou_id = gp.id"
                        + "  inner join experiment_types et"
                        + "    on ex.exty_id = et.id"
                        + "  where to_char(ex.registration_timestamp, 'YYYY-MM-DD') like ?";

        getSimpleJdbcTemplate().query(sql, new ParameterizedRowMapper<Void>()
            {
                public Void mapRow(ResultSet rs, int rowNum) throws SQLException
                {
                    final Long id = rs.getLong("exp_id");
                    final String experimentDescription = createExperimentPath(rs);
                    final String hitDescription =
                            "Registration Timestamp: " + rs.getString("registration_timestamp");
                    if (hits.containsKey(id) == false)
                    {
                        hits.put(id, new SearchHitDescription(experimentDescription, hitDescription));
                    }
                    return null;
                }

            }, dbSearchString);
    }

    /**
     * Builds a path such as "/G1/P1/E1 (T1)" from the raw database codes and appends " [INVALID]"
     * when isEntityInvalid reports the row as invalid. Every search query selects ex.inva_id and
     * the four code aliases this method reads.
     */
    private String createExperimentPath(final ResultSet rs) throws SQLException
    {
        String experimentDescription =
                "/" + rs.getString("grou_code") + "/" + rs.getString("proj_code") + "/"
                        + rs.getString("exp_code") + " (" + rs.getString("exty_code") + ")";
        if (isEntityInvalid(rs))
        {
            experimentDescription += " [INVALID]";
        }
        return experimentDescription;
    }

    /**
     * BaseExperimentRowMapper has no fields, so one shared instance serves every call.
     */
    private static final BaseExperimentRowMapper EXPERIMENT_ROW_MAPPER =
            new BaseExperimentRowMapper();

    /**
     * Stateless as well; shared by all three listBaseExperiments variants.
     */
    private static final ParameterizedRowMapper<BaseExperimentDTO> BASE_EXPERIMENT_ROW_MAPPER2 =
            new BaseExperimentRowMapper2();

    /**
     * Common experiment, project, group and type columns. Callers must append the person columns,
     * since BaseExperimentRowMapper also reads the registrator from the same row.
     */
    private static final String SELECT =
            "select e.id, e.code, e.registration_timestamp, e.exty_id, e.proj_id, e.inva_id, "
                    + "pj.code as pjcode, g.id as gid, g.code as gcode, "
                    + "exty.code as exty_code, exty.description as exty_description ";

    /**
     * Must name every non-aggregated column of LIST_BASE_EXPERIMENTS_SELECT; a column added to one
     * list without the other makes the grouped query fail.
     */
    private final static String GROUP_BY_FOR_LIST_BASE_EXPERIMENTS =
            "e.proj_id, e.id, e.code, e.exty_id, e.mate_id_study_object, e.inva_id, e.pers_id_registerer, e.registration_timestamp";

    /**
     * last_dataset_timestamp is the only aggregate; it is NULL for experiments with no matching
     * data.
     */
    private final static String LIST_BASE_EXPERIMENTS_SELECT =
            "select e.proj_id, e.id, e.code, e.exty_id, e.mate_id_study_object, e.inva_id, e.pers_id_registerer, e.registration_timestamp, max(d.registration_timestamp)"
                    + " as last_dataset_timestamp";

    /**
     * Every debug message in this class is built only inside an isDebugEnabled check, so no
     * message strings are built when debug logging is off.
     */
    public final static Logger operationLog =
            LogFactory.getLogger(LogCategory.OPERATION, ExperimentDAO.class);

    /**
     * Maps list rows to BaseExperimentDTO, carrying related entities only as ids rather than
     * nested DTOs.
     */
    private static final class BaseExperimentRowMapper2 implements
            ParameterizedRowMapper<BaseExperimentDTO>
    {
        public final BaseExperimentDTO mapRow(final ResultSet rs, final int rowNum)
                throws SQLException
        {
            final BaseExperimentDTO experiment = new BaseExperimentDTO(rs.getLong("pers_id_registerer"));
            experiment.setId(rs.getLong("id"));
            experiment.setProjectID(rs.getLong("proj_id"));
            experiment.setCode(rs.getString("code"));
            experiment.setExperimentTypeID(rs.getLong("exty_id"));
            experiment.setStudyObjectID(rs.getLong("mate_id_study_object"));
            experiment.setRegistrationDate(new Date(rs.getTimestamp("registration_timestamp")
                    .getTime()));
            // getLong returns 0 for SQL NULL, so wasNull decides whether an invalidation id is
            // set; a valid experiment keeps it unset rather than 0.
            final long invalidationID = rs.getLong("inva_id");
            if (rs.wasNull() == false)
            {
                experiment.setInvalidationId(invalidationID);
            }
            // wasNull distinguishes a NULL maximum, from an experiment without data, from a real
            // timestamp.
            final Timestamp maxDataSetTimestamp = rs.getTimestamp("last_dataset_timestamp");
            if (rs.wasNull() == false)
            {
                experiment.setLastDataSetDate(new Date(maxDataSetTimestamp.getTime()));
            }

            return experiment;

        }
    }

    /**
     * Maps the shared SELECT columns plus the person columns into an ExperimentDTO with
     * registrator, type and project filled in.
     */
    private static class BaseExperimentRowMapper implements ParameterizedRowMapper<ExperimentDTO>
    {
        /**
         * The project's group id comes from the gid column, and the group DTO reuses that id
         * together with the converted gcode.
         */
        private static final ProjectDTO fillProjectFromResultSet(final ResultSet rs)
                throws SQLException
        {
            final ProjectDTO project = new ProjectDTO(rs.getLong("gid"));
            project.setId(rs.getLong("proj_id"));
            project.setCode(CodeConverter.tryToBusinessLayer(rs.getString("pjcode")));
            final GroupDTO group = new GroupDTO();
            group.setCode(CodeConverter.tryToBusinessLayer(rs.getString("gcode")));
            group.setId(project.getGroupId());
            project.setGroup(group);
            return project;
        }

        public ExperimentDTO mapRow(final ResultSet rs, final int rowNum) throws SQLException
        {
            // The registrator is read from the person columns that the queries alias into the same
            // row, and its id also becomes the experiment's registrator id.
            final PersonDTO person = PersonDAO.fillPersonFromResultSet(rs);
            final ExperimentDTO experiment = new ExperimentDTO(person.getId());
            experiment.setRegistrator(person);
            experiment.setId(rs.getLong("id"));
            experiment.setCode(CodeConverter.tryToBusinessLayer(rs.getString("code")));
            experiment.setRegistrationDate(new java.util.Date(rs.getTimestamp(
                    "registration_timestamp").getTime()));
            // Same NULL handling as in the list mapper: invalidationId is set only when inva_id is
            // not NULL.
            final long invalidationID = rs.getLong("inva_id");
            if (rs.wasNull() == false)
            {
                experiment.setInvalidationId(invalidationID);
            }
            final ExperimentTypeDTO experimentType = new ExperimentTypeDTO();
            experimentType.setId(rs.getLong("exty_id"));
            experimentType.setCode(rs.getString("exty_code"));
            experimentType.setDescription(rs.getString("exty_description"));
            experiment.setExperimentType(experimentType);
            experiment.setProject(fillProjectFromResultSet(rs));
            return experiment;
        }
    }

    /**
     * Extends the base mapping with the study object and its material type. It depends on the
     * soty_* and study_object_* aliases of getExperimentWithRegistratorMaterialProject's query and
     * must not be used with SELECT alone.
     */
    private final class ExperimentRowMapper extends BaseExperimentRowMapper
    {
        public final ExperimentDTO mapRow(final ResultSet rs, final int rowNum)
                throws SQLException
        {
            final ExperimentDTO experiment = super.mapRow(rs, rowNum);
            final EntityTypeDTO entityType = new EntityTypeDTO();
            entityType.setId(rs.getLong("soty_id"));
            entityType.setCode(CodeConverter.tryToBusinessLayer(rs.getString("soty_code")));
            entityType.setDescription(rs.getString("soty_description"));
            final MaterialDTO studyObject = new MaterialDTO(null);
            studyObject.setMaterialType(entityType);
            studyObject.setId(rs.getLong("study_object_id"));
            studyObject.setCode(CodeConverter.tryToBusinessLayer(rs.getString("study_object_code")));
            experiment.setStudyObject(studyObject);
            final ProjectDTO project = experiment.getProject();
            final GroupDTO group = new GroupDTO();
            group.setCode(CodeConverter.tryToBusinessLayer(rs.getString("gcode")));
            group.setId(project.getGroupId());
            project.setGroup(group);
            return experiment;
        }
    }

    /**
     * The properties/vocabulary terms of an experiment.
     */
    static final String ENTITY_PROPERTY_QUERY_TEMPLATE =
            "select ep.${fk_entity}, ep.${fk_entity_property_type}, ep.value, "
                    + "ep.pers_id_registerer, ep.cvte_id, cvt.code as cvterms_code, "
                    + "etpt.prty_id"
                    + " from ${entity_property} ep"
                    + " inner join experiment_type_property_types etpt"
                    + " on ep.etpt_id = etpt.id"
                    + " left outer join controlled_vocabulary_terms cvt"
                    + " on ep.cvte_id = cvt.id";

    /**
     * Derived table of data rows linked, as acquired-from or derived-from sample, to at least one
     * valid sample. Data tied only to invalid samples, or to no sample, is dropped, so it never
     * counts toward last_dataset_timestamp. A data row matching two valid samples appears twice,
     * which does not change max().
     */
    private static final String DATA_WITHOUT_INVALID_SAMPLES =
            " (select data.proc_id_produced_by, data.registration_timestamp from "
                    + "data" + " join "
                    + "samples" + " on ((data.samp_id_acquired_from = samples.id or "
                    + "data.samp_id_derived_from = samples.id) and samples.inva_id is null))";
}
