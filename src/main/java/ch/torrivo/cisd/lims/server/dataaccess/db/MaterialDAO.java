/*
 * Reads, looks up, lists, searches and inserts rows of the materials table through Spring's
 * SimpleJdbcTemplate. Lookups and lists all use one SELECT that joins each material to its
 * material type, while searchForMaterials hands the search string to the base class's searchFor.
 * Each selected row becomes a MaterialDTO through MATERIAL_MAPPER, which delegates to the
 * package-visible fillMaterialFromResultSet so that other queries carrying the same aliased
 * columns can reuse it. Codes pass through CodeConverter on the way into and out of SQL. An insert
 * takes its id from material_id_seq and writes it back to the DTO only after the insert has run.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.base.SearchHitDescription;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.dataaccess.IMaterialDAO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;
import ch.torrivo.cisd.lims.server.dto.MaterialDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IMaterialDAO} implementation.
 */
final class MaterialDAO extends AbstractSearchableEntityDAO implements IMaterialDAO
{
    /** The material columns {@link #fillMaterialFromResultSet(ResultSet)} reads. */
    static final String MATERIAL_COLUMNS =
            "m.id as mate_id, m.code as mate_code, m.mate_id_inhibitor_of, "
                    + "m.pers_id_registerer as mate_registerer, "
                    + "m.registration_timestamp as mate_timestamp, mt.id as maty_id, "
                    + "mt.code as maty_code, mt.description as maty_description";

    /** The tables of {@link #MATERIAL_COLUMNS}. */
    static final String MATERIAL_TABLES = "materials m join material_types mt on m.maty_id = mt.id";

    /**
     * The inner join leaves out any material whose maty_id matches no material type.
     */
    private static final String SELECT = "select " + MATERIAL_COLUMNS + " from " + MATERIAL_TABLES;

    private static final ParameterizedRowMapper<MaterialDTO> MATERIAL_MAPPER =
            new ParameterizedRowMapper<MaterialDTO>()
                {
                    public MaterialDTO mapRow(final ResultSet rs, final int rowNum)
                            throws SQLException
                    {
                        return fillMaterialFromResultSet(rs);
                    }
                };

    MaterialDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        // Passes the base class the material entity kind and the SQL fragment null as inva_id,
        // which selects a constant null under the alias inva_id.
        super(EntityKind.MATERIAL, "null as inva_id", dataSource, dtoValidatorStore,
                sequencerHandler);
    }

    /**
     * Reads the material of the current row, with its type and the id of the material it
     * inhibits, from the columns of {@link #MATERIAL_COLUMNS}.
     */
    static MaterialDTO fillMaterialFromResultSet(final ResultSet rs) throws SQLException
    {
        // JDBC getLong yields 0 for a SQL null, so an empty registerer column gives 0 rather than
        // null, whereas the inhibitor id below goes through tryGetLong instead.
        final MaterialDTO material = new MaterialDTO(rs.getLong("mate_registerer"));
        material.setId(rs.getLong("mate_id"));
        material.setCode(CodeConverter.tryToBusinessLayer(rs.getString("mate_code")));
        material.setInhibitorOfID(tryGetLong(rs, "mate_id_inhibitor_of"));
        // The JDBC Timestamp is stored as it is, so a null timestamp stays null here.
        material.setRegistrationDate(rs.getTimestamp("mate_timestamp"));
        // The maty_ prefix matches the maty_id, maty_code and maty_description aliases in
        // MATERIAL_COLUMNS.
        material.setMaterialType(fillEntityType(new EntityTypeDTO(), rs, "maty_"));
        return material;
    }

    //
    // IMaterialDAO
    //

    public MaterialDTO getMaterialById(final long materialID) throws DataAccessException
    {
        // queryForObject throws a DataAccessException when no row or more than one row has the id,
        // so a missing material is an error here, unlike in the try methods.
        return getSimpleJdbcTemplate().queryForObject(SELECT + " where m.id = ?",
                MATERIAL_MAPPER, materialID);
    }

    public Long tryFindMaterialIdByCodeAndTypeCode(final String code,
            final String materialTypeCode) throws DataAccessException
    {
        // With a null type code only the material code is matched, so a code shared by materials
        // of different types returns several rows; with a type code both codes must match.
        final List<MaterialDTO> materials =
                materialTypeCode == null ? getSimpleJdbcTemplate().query(
                        SELECT + " where m.code = ?", MATERIAL_MAPPER,
                        CodeConverter.tryToDatabase(code)) : getSimpleJdbcTemplate().query(
                        SELECT + " where m.code = ? and mt.code = ?", MATERIAL_MAPPER,
                        CodeConverter.tryToDatabase(code),
                        CodeConverter.tryToDatabase(materialTypeCode));
        // No ordering is requested, so when several rows match, the id of whichever row the
        // database returns first is used; no match yields null.
        return materials.isEmpty() ? null : materials.get(0).getId();
    }

    public List<MaterialDTO> listMaterials(final String materialTypeCode)
            throws DataAccessException
    {
        // A null type code lists every material; otherwise only materials of the type with that
        // code are listed.
        if (materialTypeCode == null)
        {
            return getSimpleJdbcTemplate().query(SELECT, MATERIAL_MAPPER);
        }
        return getSimpleJdbcTemplate().query(SELECT + " where mt.code = ?", MATERIAL_MAPPER,
                CodeConverter.tryToDatabase(materialTypeCode));
    }

    public Collection<SearchHitDescription> searchForMaterials(final String searchString)
            throws DataAccessException
    {
        return searchFor(searchString);
    }

    public void createMaterial(final MaterialDTO material) throws DataAccessException
    {
        // The id is drawn before the insert so that it can be stored and then set on the DTO; if
        // the insert throws, the DTO keeps its previous id.
        final long id = getNextValueOf("material_id_seq");
        getSimpleJdbcTemplate().update(
                "insert into materials (id, code, maty_id, mate_id_inhibitor_of, "
                        + "pers_id_registerer) values (?, ?, ?, ?, ?)", id,
                CodeConverter.tryToDatabase(material.getCode()),
                material.getMaterialType().getId(), material.getInhibitorOfID(),
                material.getRegistratorID());
        material.setId(id);
    }
}
