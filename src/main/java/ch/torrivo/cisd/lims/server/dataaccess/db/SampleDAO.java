/*
 * Reads and writes samples over JDBC. Every listing query is built from the same column list and
 * join chain. The queries differ only in where the procedure id comes from and in the where
 * clause, and all rows pass through one shared row mapper into SampleDTOs. Codes go through
 * CodeConverter in both directions, so callers use business-layer codes while the database holds
 * its own form. Writes take new ids from a sequence and store them back into the DTO, and a sample
 * created with a procedure id is also linked to that procedure as an input.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.base.SearchHitDescription;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleDAO;
import ch.torrivo.cisd.lims.server.dto.InvalidationDTO;
import ch.torrivo.cisd.lims.server.dto.PersonDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;
import ch.torrivo.cisd.lims.server.dto.SampleTypeDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link ISampleDAO} implementation.
 */
final class SampleDAO extends AbstractSearchableEntityDAO implements ISampleDAO
{
    /**
     * The sample columns except <code>proc_id</code>: its type, control layout code,
     * invalidation and registrator.
     */
    private static final String COLUMNS =
            "select s.id, s.code, s.saty_id, st.code as saty_code, "
                    + "st.description as saty_description, s.samp_id_top, "
                    + "s.samp_id_generated_from, gf.code as generated_from_code, "
                    + "gf.saty_id as generated_from_saty_id, gfst.code as generated_from_saty_code, "
                    + "s.samp_id_control_layout, cl.saty_id as control_layout_saty_id, "
                    + "clst.code as control_layout_saty_code, "
                    + "cl.code as control_layout_code, s.inva_id, i.reason as inva_reason, "
                    + "i.registration_timestamp as inva_timestamp, "
                    + "i.pers_id_registerer as inva_registerer, s.registration_timestamp, "
                    + "p.id as pid, p.user_id, p.first_name, p.last_name, p.email, ";

    /**
     * The inner joins to sample_types and persons drop any sample that lacks either row. The left
     * outer joins keep samples without a control layout, parent or invalidation, and leave those
     * aliased columns null for the mapper.
     */
    private static final String TABLES =
            " from samples s join sample_types st on s.saty_id = st.id "
                    + "join persons p on s.pers_id_registerer = p.id "
                    + "left outer join samples cl on s.samp_id_control_layout = cl.id "
                    + "left outer join samples gf on s.samp_id_generated_from = gf.id "
                    + "left outer join sample_types gfst on gf.saty_id = gfst.id "
                    + "left outer join sample_types clst on cl.saty_id = clst.id "
                    + "left outer join invalidations i on s.inva_id = i.id";

    /** One row per sample, with the first procedure the sample is an input of. */
    private static final String SELECT =
            COLUMNS + "(select min(x.proc_id) from sample_inputs x where x.samp_id = s.id) "
                    + "as proc_id" + TABLES;

    /** One row per sample and procedure it is an input of. */
    private static final String SELECT_AS_INPUTS =
            COLUMNS + "si.proc_id" + TABLES + " join sample_inputs si on si.samp_id = s.id";

    /**
     * Stateless and shared by every query of this DAO. It reads columns by the aliases in COLUMNS
     * plus proc_id, so any query using it must select all of them.
     */
    private static final ParameterizedRowMapper<SampleDTO> SAMPLE_MAPPER =
            new ParameterizedRowMapper<SampleDTO>()
                {
                    public SampleDTO mapRow(final ResultSet rs, final int rowNum)
                            throws SQLException
                    {
                        // The registrator is read from the person columns of the same row, and its
                        // id is also the registrator id the DTO is built with.
                        final PersonDTO person = PersonDAO.fillPersonFromResultSet(rs);
                        final SampleDTO sample = new SampleDTO(person.getId());
                        sample.setRegistrator(person);
                        sample.setRegistrationDate(new Date(rs.getTimestamp(
                                "registration_timestamp").getTime()));
                        sample.setId(rs.getLong("id"));
                        sample.setCode(CodeConverter.tryToBusinessLayer(rs.getString("code")));
                        sample.setSampleType(fillEntityType(new SampleTypeDTO(), rs, "saty_"));
                        sample.setTopID(tryGetLong(rs, "samp_id_top"));
                        sample.setGeneratedFromID(tryGetLong(rs, "samp_id_generated_from"));
                        // Built from the generated_from_* columns, and stays null when the sample
                        // has no parent.
                        sample.setGeneratedFrom(tryCreateReferencedSample(rs,
                                sample.getGeneratedFromID(), "generated_from"));
                        sample.setControlLayoutId(tryGetLong(rs, "samp_id_control_layout"));
                        // The control layout code is kept on the sample itself, as well as inside
                        // the referenced sample built next.
                        sample.setControlLayoutCode(CodeConverter.tryToBusinessLayer(rs
                                .getString("control_layout_code")));
                        sample.setControlLayout(tryCreateReferencedSample(rs,
                                sample.getControlLayoutId(), "control_layout"));
                        // With SELECT this is the smallest procedure id the sample is an input of.
                        // With SELECT_AS_INPUTS and the group listing it is the procedure of the
                        // joined row, so the same sample can come back once per procedure.
                        sample.setProcedureID(tryGetLong(rs, "proc_id"));
                        final Long invalidationId = tryGetLong(rs, "inva_id");
                        sample.setInvalidationId(invalidationId);
                        // The invalidation columns come from a left outer join, so they are read
                        // only when the sample refers to an invalidation.
                        if (invalidationId != null)
                        {
                            final InvalidationDTO invalidation =
                                    new InvalidationDTO(rs.getLong("inva_registerer"));
                            invalidation.setId(invalidationId);
                            invalidation.setReason(rs.getString("inva_reason"));
                            invalidation.setRegistrationDate(new Date(rs.getTimestamp(
                                    "inva_timestamp").getTime()));
                            sample.setInvalidation(invalidation);
                        }
                        return sample;
                    }
                };

    /**
     * The sample with <var>idOrNull</var> that the row refers to, with its code and type read from
     * the columns beginning with <var>prefix</var>.
     */
    private static SampleDTO tryCreateReferencedSample(final ResultSet rs, final Long idOrNull,
            final String prefix) throws SQLException
    {
        if (idOrNull == null)
        {
            return null;
        }
        // The referenced sample carries only its id, code, type id and type code. The row holds no
        // registrator for it, so its registrator id is null. For prefix "generated_from" the
        // columns read are generated_from_code, generated_from_saty_id and
        // generated_from_saty_code.
        final SampleDTO sample = new SampleDTO(null);
        sample.setId(idOrNull);
        sample.setCode(CodeConverter.tryToBusinessLayer(rs.getString(prefix + "_code")));
        final SampleTypeDTO sampleType = new SampleTypeDTO();
        sampleType.setId(rs.getLong(prefix + "_saty_id"));
        sampleType.setCode(CodeConverter.tryToBusinessLayer(rs.getString(prefix
                + "_saty_code")));
        sample.setSampleType(sampleType);
        return sample;
    }

    SampleDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        // Sets up the searchable base for the sample kind, which searchForSamples relies on
        // through searchFor.
        super(EntityKind.SAMPLE, "e.inva_id", dataSource, dtoValidatorStore, sequencerHandler);
    }

    private SampleDTO tryFindSample(final String condition, final Object arg)
    {
        final List<SampleDTO> samples =
                getSimpleJdbcTemplate().query(SELECT + condition, SAMPLE_MAPPER, arg);
        // An empty result gives null; when several rows match, only the first is returned.
        return samples.isEmpty() ? null : samples.get(0);
    }

    //
    // ISampleDAO
    //

    public SampleDTO tryFindSampleByCode(final String code) throws DataAccessException
    {
        // The given code is converted to its database form so it matches what createSample stored.
        return tryFindSample(" where s.code = ?", CodeConverter.tryToDatabase(code));
    }

    public SampleDTO tryFindSampleById(final long sampleID) throws DataAccessException
    {
        return tryFindSample(" where s.id = ?", sampleID);
    }

    public String getSampleCodeById(final long sampleID) throws DataAccessException
    {
        // queryForObject expects exactly one row, so an unknown id ends in a Spring data access
        // exception rather than null, unlike tryFindSampleById.
        final String code =
                getSimpleJdbcTemplate().queryForObject("select code from samples where id = ?",
                        String.class, sampleID);
        return CodeConverter.tryToBusinessLayer(code);
    }

    public List<SampleDTO> listAllSamples() throws DataAccessException
    {
        return getSimpleJdbcTemplate().query(SELECT, SAMPLE_MAPPER);
    }

    public List<SampleDTO> listSampleByGeneratedFrom(final long sampleID)
            throws DataAccessException
    {
        // Lists only direct children, that is, samples whose generated-from id is this sample.
        return getSimpleJdbcTemplate().query(SELECT + " where s.samp_id_generated_from = ?",
                SAMPLE_MAPPER, sampleID);
    }

    public List<SampleDTO> listSamplesAsInputs(final long procedureID) throws DataAccessException
    {
        // The join to sample_inputs keeps only samples linked to this procedure, and each one gets
        // this procedure as its procedure id.
        return getSimpleJdbcTemplate().query(SELECT_AS_INPUTS + " where si.proc_id = ?",
                SAMPLE_MAPPER, procedureID);
    }

    public List<SampleDTO> listSamplesAsInputs(final long procedureID,
            final String sampleTypeCode) throws DataAccessException
    {
        // The type code is converted the same way as sample codes before it is compared with
        // st.code.
        return getSimpleJdbcTemplate().query(
                SELECT_AS_INPUTS + " where si.proc_id = ? and st.code = ?", SAMPLE_MAPPER,
                procedureID, CodeConverter.tryToDatabase(sampleTypeCode));
    }

    public void createSampleInput(final long sampleID, final long procedureID)
            throws DataAccessException
    {
        // Inserts the link as given, without looking for an existing one. createSample calls it
        // when a new sample names a procedure.
        getSimpleJdbcTemplate().update(
                "insert into sample_inputs (samp_id, proc_id) values (?, ?)", sampleID,
                procedureID);
    }

    public List<SampleDTO> listSamplesByType(final long sampleTypeID) throws DataAccessException
    {
        return getSimpleJdbcTemplate().query(SELECT + " where s.saty_id = ?", SAMPLE_MAPPER,
                sampleTypeID);
    }

    /**
     * A sample that is an input of several procedures in the group comes back once per such
     * procedure, each row carrying that procedure's id. A sample that is an input only to
     * procedures of other groups is left out.
     */
    public List<SampleDTO> listSamplesByType(final long sampleTypeID, final long groupId)
            throws DataAccessException
    {
        // A sample that is the input of no procedure belongs to no group and is listed for every
        // group.
        return getSimpleJdbcTemplate().query(
                COLUMNS + "si.proc_id" + TABLES
                        + " left outer join sample_inputs si on si.samp_id = s.id"
                        + " left outer join procedures pr on si.proc_id = pr.id"
                        + " left outer join experiments e on pr.expe_id = e.id"
                        + " left outer join projects pj on e.proj_id = pj.id"
                        + " where s.saty_id = ? and (pj.grou_id = ? or si.proc_id is null)",
                SAMPLE_MAPPER, sampleTypeID, groupId);
    }

    public boolean updateSampleInvalidation(final long sampleID, final long invalidationID)
            throws DataAccessException
    {
        // The condition inva_id is null means a sample is invalidated at most once. An already
        // invalidated or unknown sample changes no row, and the method then returns false.
        final int count =
                getSimpleJdbcTemplate().update(
                        "update samples set inva_id = ? where id = ? and inva_id is null",
                        invalidationID, sampleID);
        // More than one updated row is reported as an exception rather than as true.
        if (count > 1)
        {
            throw new IncorrectResultSizeDataAccessException("Expected at most one sample, "
                    + "but found " + count, 1, count);
        }
        return count == 1;
    }

    public Collection<SearchHitDescription> searchForSamples(final String searchString)
            throws DataAccessException
    {
        return searchFor(searchString);
    }

    public void createSample(final SampleDTO sample) throws DataAccessException
    {
        // The id is taken from the sample sequence before the insert, so it is known in time to
        // write the optional input link.
        final long id = getNextValueOf("sample_id_seq");
        final SampleDTO generatedFrom = sample.getGeneratedFrom();
        // A set generatedFrom object wins over the bare id. With a generatedFrom of id 7 and a
        // generatedFromID of 3, 7 is stored and written back.
        final Long generatedFromID =
                generatedFrom == null ? sample.getGeneratedFromID() : generatedFrom.getId();
        // Only the control layout id is stored; this insert does not read the controlLayout
        // object.
        getSimpleJdbcTemplate().update(
                "insert into samples (id, code, saty_id, samp_id_top, samp_id_generated_from, "
                        + "samp_id_control_layout, pers_id_registerer) "
                        + "values (?, ?, ?, ?, ?, ?, ?)", id,
                CodeConverter.tryToDatabase(sample.getCode()), sample.getSampleType().getId(),
                sample.getTopID(), generatedFromID, sample.getControlLayoutId(),
                sample.getRegistratorID());
        // The new id and the parent id actually stored are written back into the caller's DTO.
        sample.setId(id);
        sample.setGeneratedFromID(generatedFromID);
        // Without a procedure id, the sample is created with no input link.
        if (sample.getProcedureID() != null)
        {
            createSampleInput(id, sample.getProcedureID());
        }
    }
}
