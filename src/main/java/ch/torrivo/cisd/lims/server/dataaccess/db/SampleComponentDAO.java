/*
 * Lists and inserts rows of sample_components, each of which links a sample to a material batch
 * under a code. listSampleComponentCodes reads only the codes. listSampleComponents joins the
 * batch columns and tables that MaterialBatchDAO publishes and hands each row to
 * MaterialBatchDAO.fillMaterialBatchFromResultSet. New components take their id from
 * sample_component_id_seq.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleComponentDAO;
import ch.torrivo.cisd.lims.server.dto.SampleComponentDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link ISampleComponentDAO} implementation.
 */
final class SampleComponentDAO extends AbstractDAO implements ISampleComponentDAO
{
    SampleComponentDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    //
    // ISampleComponentDAO
    //

    public List<String> listSampleComponentCodes(final long sampleID) throws DataAccessException
    {
        // A sample without components yields an empty list.
        return getSimpleJdbcTemplate().query(
                "select code from sample_components where samp_id = ?",
                new ParameterizedRowMapper<String>()
                    {
                        public String mapRow(final ResultSet rs, final int rowNum)
                                throws SQLException
                        {
                            return CodeConverter.tryToBusinessLayer(rs.getString("code"));
                        }
                    }, sampleID);
    }

    public List<SampleComponentDTO> listSampleComponents(final long sampleID)
            throws DataAccessException
    {
        // MATERIAL_BATCH_TABLES must alias the batch table as mb, because the join condition
        // refers to mb.id. MATERIAL_BATCH_COLUMNS must supply the columns that
        // fillMaterialBatchFromResultSet reads.
        return getSimpleJdbcTemplate().query(
                "select sc.code, sc.samp_id, " + MaterialBatchDAO.MATERIAL_BATCH_COLUMNS
                        + " from sample_components sc join "
                        + MaterialBatchDAO.MATERIAL_BATCH_TABLES
                        + " on sc.mabe_id = mb.id where sc.samp_id = ?",
                new ParameterizedRowMapper<SampleComponentDTO>()
                    {
                        public SampleComponentDTO mapRow(final ResultSet rs, final int rowNum)
                                throws SQLException
                        {
                            final SampleComponentDTO component = new SampleComponentDTO();
                            // The code column read here is sc.code, which is selected without an
                            // alias under the name code.
                            component.setCode(CodeConverter.tryToBusinessLayer(rs
                                    .getString("code")));
                            component.setSampleID(rs.getLong("samp_id"));
                            component.setMaterialBatch(MaterialBatchDAO
                                    .fillMaterialBatchFromResultSet(rs));
                            return component;
                        }
                    }, sampleID);
    }

    public void createSampleComponent(final SampleComponentDTO sampleComponent)
            throws DataAccessException
    {
        // The material batch must be set on the DTO, because its id is read for mabe_id and a null
        // batch would throw a NullPointerException. The new id is bound directly and is not set on
        // the DTO.
        getSimpleJdbcTemplate().update(
                "insert into sample_components (id, code, samp_id, mabe_id) values (?, ?, ?, ?)",
                getNextValueOf("sample_component_id_seq"),
                CodeConverter.tryToDatabase(sampleComponent.getCode()),
                sampleComponent.getSampleID(), sampleComponent.getMaterialBatch().getId());
    }
}
