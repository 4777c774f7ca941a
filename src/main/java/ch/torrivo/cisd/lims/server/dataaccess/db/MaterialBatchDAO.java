/*
 * Creates and reads material batches, each found by its code within one material. The column and
 * table strings extend those of MaterialDAO, so that one row carries a batch together with its
 * material. They are package-visible, along with fillMaterialBatchFromResultSet, so the same query
 * text and row reader can be used outside this class.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.server.dataaccess.IMaterialBatchDAO;
import ch.torrivo.cisd.lims.server.dto.MaterialBatchDTO;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IMaterialBatchDAO} implementation.
 */
final class MaterialBatchDAO extends AbstractDAO implements IMaterialBatchDAO
{
    /** The batch columns {@link #fillMaterialBatchFromResultSet(ResultSet)} reads. */
    static final String MATERIAL_BATCH_COLUMNS =
            "mb.id as mabe_id, mb.code as mabe_code, mb.pers_id_registerer as mabe_registerer, "
                    + MaterialDAO.MATERIAL_COLUMNS;

    /** The tables of {@link #MATERIAL_BATCH_COLUMNS}. */
    static final String MATERIAL_BATCH_TABLES =
            "material_batches mb join " + MaterialDAO.MATERIAL_TABLES + " on mb.mate_id = m.id";

    MaterialBatchDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    /**
     * Reads the batch of the current row, with its material, from the columns of
     * {@link #MATERIAL_BATCH_COLUMNS}.
     */
    static MaterialBatchDTO fillMaterialBatchFromResultSet(final ResultSet rs)
            throws SQLException
    {
        // The mabe_ aliases keep the batch's id, code and registerer apart from the material's
        // columns in the same row.
        final MaterialBatchDTO materialBatch = new MaterialBatchDTO(rs.getLong("mabe_registerer"));
        materialBatch.setId(rs.getLong("mabe_id"));
        materialBatch.setCode(CodeConverter.tryToBusinessLayer(rs.getString("mabe_code")));
        materialBatch.setMaterial(MaterialDAO.fillMaterialFromResultSet(rs));
        // The material id is copied from the material read from this row, so it equals mb.mate_id
        // through the join.
        materialBatch.setMaterialID(materialBatch.getMaterial().getId());
        return materialBatch;
    }

    //
    // IMaterialBatchDAO
    //

    public Long tryFindMaterialBatchIdByCode(final String code, final long materialID)
            throws DataAccessException
    {
        // The lookup is scoped to one material, so the same code under another material is not
        // found here. Returns null when nothing matches.
        return tryGetId("select id from material_batches where code = ? and mate_id = ?",
                CodeConverter.tryToDatabase(code), materialID);
    }

    public void createMaterialBatch(final MaterialBatchDTO materialBatch)
            throws DataAccessException
    {
        // The id is drawn from material_batch_id_seq before the insert and set on the DTO
        // afterwards. The code is stored in its database form.
        final long id = getNextValueOf("material_batch_id_seq");
        getSimpleJdbcTemplate().update(
                "insert into material_batches (id, code, mate_id, pers_id_registerer) "
                        + "values (?, ?, ?, ?)", id,
                CodeConverter.tryToDatabase(materialBatch.getCode()),
                materialBatch.getMaterialID(), materialBatch.getRegistratorID());
        materialBatch.setId(id);
    }

    public MaterialBatchDTO getMaterialBatchForId(final long materialBatchID)
            throws DataAccessException
    {
        // queryForObject expects exactly one row: Spring throws a DataAccessException for an
        // unknown id, unlike the try lookups, which return null.
        return getSimpleJdbcTemplate().queryForObject(
                "select " + MATERIAL_BATCH_COLUMNS + " from " + MATERIAL_BATCH_TABLES
                        + " where mb.id = ?", new ParameterizedRowMapper<MaterialBatchDTO>()
                    {
                        public MaterialBatchDTO mapRow(final ResultSet rs, final int rowNum)
                                throws SQLException
                        {
                            return fillMaterialBatchFromResultSet(rs);
                        }
                    }, materialBatchID);
    }
}
