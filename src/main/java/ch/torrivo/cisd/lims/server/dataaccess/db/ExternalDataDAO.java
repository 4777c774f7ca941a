/*
 * Stores and reads data set rows in the data table, together with their observable type, file
 * format type, producing procedure, sample link and parent data set. All reads share the SELECT
 * text and EXTERNAL_DATA_MAPPER. createExternalData resolves both type codes to ids before it
 * inserts, and createDataSetRelationship links data sets afterwards. The completeness flag is kept
 * as one letter, and toBooleanOrUnknown maps it back.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.types.BooleanOrUnknown;
import ch.torrivo.cisd.lims.server.dataaccess.IExternalDataDAO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;
import ch.torrivo.cisd.lims.server.dto.ExternalDataDTO;
import ch.torrivo.cisd.lims.server.dto.ObservableTypeDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IExternalDataDAO} implementation. <code>data.is_complete</code> holds the first
 * letter of the {@link BooleanOrUnknown} name: T, F or U.
 */
final class ExternalDataDAO extends AbstractDAO implements IExternalDataDAO
{
    /**
     * The outer joins keep data sets that have no observable type, file format type or parent. A
     * data set with several parent relationships appears once per parent. The type columns carry
     * obty_ and ffty_ prefixes so that one row can hold both types.
     */
    private static final String SELECT =
            "select d.id, d.code, d.proc_id_produced_by, d.is_complete, d.location, "
                    + "d.data_producer_code, d.production_timestamp, d.registration_timestamp, "
                    + "ot.id as obty_id, ot.code as obty_code, ot.description as obty_description, "
                    + "ff.id as ffty_id, ff.code as ffty_code, ff.description as ffty_description, "
                    + "pd.code as parent_code from data d "
                    + "left outer join observable_types ot on d.obty_id = ot.id "
                    + "left outer join file_format_types ff on d.ffty_id = ff.id "
                    + "left outer join data_set_relationships r on r.data_id_child = d.id "
                    + "left outer join data pd on r.data_id_parent = pd.id";

    private static final ParameterizedRowMapper<ExternalDataDTO> EXTERNAL_DATA_MAPPER =
            new ParameterizedRowMapper<ExternalDataDTO>()
                {
                    public ExternalDataDTO mapRow(final ResultSet rs, final int rowNum)
                            throws SQLException
                    {
                        final ExternalDataDTO data = new ExternalDataDTO();
                        data.setId(rs.getLong("id"));
                        data.setCode(CodeConverter.tryToBusinessLayer(rs.getString("code")));
                        // getLong yields 0 when no producing procedure is stored.
                        data.setProcedureID(rs.getLong("proc_id_produced_by"));
                        data.setComplete(toBooleanOrUnknown(rs.getString("is_complete")));
                        data.setLocation(rs.getString("location"));
                        data.setDataProducerCode(rs.getString("data_producer_code"));
                        final Timestamp productionTimestamp =
                                rs.getTimestamp("production_timestamp");
                        // The production time is optional and stays unset when null, while the
                        // registration timestamp is read as present on every row.
                        if (productionTimestamp != null)
                        {
                            data.setProductionDate(new Date(productionTimestamp.getTime()));
                        }
                        data.setRegistrationDate(new Date(rs.getTimestamp(
                                "registration_timestamp").getTime()));
                        // A type is attached only when its outer join matched, judged by its id
                        // column; the prefix tells fillEntityType which columns to read.
                        if (tryGetLong(rs, "obty_id") != null)
                        {
                            data.setObservableType(fillEntityType(new ObservableTypeDTO(), rs,
                                    "obty_"));
                        }
                        if (tryGetLong(rs, "ffty_id") != null)
                        {
                            data.setFileFormatType(fillEntityType(new EntityTypeDTO(), rs,
                                    "ffty_"));
                        }
                        // Null when the data set has no parent.
                        data.setParentDataSetCode(CodeConverter.tryToBusinessLayer(rs
                                .getString("parent_code")));
                        return data;
                    }
                };

    ExternalDataDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    private static BooleanOrUnknown toBooleanOrUnknown(final String flag)
    {
        // Compares the stored letter with the first letter of each enum name. A null or unmatched
        // flag falls back to UNKNOWN, the same default that createExternalData uses for a missing
        // value.
        for (final BooleanOrUnknown value : BooleanOrUnknown.values())
        {
            if (value.name().substring(0, 1).equals(flag))
            {
                return value;
            }
        }
        return BooleanOrUnknown.UNKNOWN;
    }

    //
    // IExternalDataDAO
    //

    public List<ExternalDataDTO> listExternalData(final long sampleID,
            final SourceType sourceType) throws DataAccessException
    {
        // Any source type other than MEASUREMENT selects the derived-from column. The column name
        // comes only from these two literals, never from input.
        final String sampleColumn =
                sourceType == SourceType.MEASUREMENT ? "samp_id_acquired_from"
                        : "samp_id_derived_from";
        return getSimpleJdbcTemplate().query(SELECT + " where d." + sampleColumn + " = ?",
                EXTERNAL_DATA_MAPPER, sampleID);
    }

    public void createExternalData(final ExternalDataDTO externalData,
            final Long sampleIDOrNull, final SourceType sourceType) throws DataAccessException
    {
        // The id is drawn before the type lookups, so a missing type still uses up a sequence
        // value; the lookups run before the insert, so a missing type stops the method before any
        // row is written.
        final long id = getNextValueOf("data_id_seq");
        // A null completeness is stored as UNKNOWN, that is, as the first letter of its name.
        final BooleanOrUnknown complete =
                externalData.getComplete() == null ? BooleanOrUnknown.UNKNOWN : externalData
                        .getComplete();
        final long observableTypeId =
                getTypeId("observable_types", "observable type", externalData.getObservableType());
        final long fileFormatTypeId =
                getTypeId("file_format_types", "file format type", externalData
                        .getFileFormatType());
        // The sample id goes into samp_id_acquired_from for MEASUREMENT and into
        // samp_id_derived_from for DERIVED, and the other column gets null. A null sampleIDOrNull
        // leaves both null. registration_timestamp is not written here.
        getSimpleJdbcTemplate().update(
                "insert into data (id, code, proc_id_produced_by, samp_id_acquired_from, "
                        + "samp_id_derived_from, obty_id, ffty_id, location, is_complete, "
                        + "data_producer_code, production_timestamp) values (?, ?, ?, ?, ?, ?, "
                        + "?, ?, ?, ?, ?)", id, CodeConverter.tryToDatabase(externalData.getCode()),
                externalData.getProcedureID(),
                sourceType == SourceType.MEASUREMENT ? sampleIDOrNull : null,
                sourceType == SourceType.DERIVED ? sampleIDOrNull : null, observableTypeId,
                fileFormatTypeId, externalData.getLocation(),
                complete.name().substring(0, 1), externalData.getDataProducerCode(),
                externalData.getProductionDate());
        // The id reaches the DTO only after the insert has returned.
        externalData.setId(id);
    }

    /**
     * Returns the id of <var>typeOrNull</var> in <var>table</var>: a data set is shown with its
     * observable type and file format type, so both must be registered types.
     * 
     * @throws UserFailureException if there is no such type.
     */
    private long getTypeId(final String table, final String label, final EntityTypeDTO typeOrNull)
    {
        // A null type and a type without a code both end in the exception, whose message then
        // shows the code as null. table is always one of the literals that createExternalData
        // passes.
        final String code = typeOrNull == null ? null : typeOrNull.getCode();
        final Long id =
                code == null ? null : tryGetId("select id from " + table + " where code = ?",
                        CodeConverter.tryToDatabase(code));
        if (id == null)
        {
            throw UserFailureException.fromTemplate(
                    "No %s with code '%s' could be found in the database.", label, code);
        }
        return id;
    }

    public Long tryFindExternalDataIdByCode(final String code) throws DataAccessException
    {
        // Null when no data set has this code.
        return tryGetId("select id from data where code = ?", CodeConverter.tryToDatabase(code));
    }

    public void createDataSetRelationship(final long parentID, final long childID)
            throws DataAccessException
    {
        // The link is stored in parent, child order. The mapper reads it back through
        // data_id_child, so each child reports its parent's code.
        getSimpleJdbcTemplate().update(
                "insert into data_set_relationships (data_id_parent, data_id_child) "
                        + "values (?, ?)", parentID, childID);
    }
}
