/*
 * Reads, looks up, lists and inserts rows of property_types. Reads inner-join the data type, so a
 * property type appears only if its data type exists, and left-join the controlled vocabulary,
 * which is optional. PROPERTY_TYPE_MAPPER turns the data type code into an EntityDataType.
 * createPropertyType converts it back with createSimple and resolves both codes to ids inside the
 * insert SQL.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.base.properties.EntityDataType;
import ch.torrivo.cisd.lims.server.dataaccess.IPropertyTypeDAO;
import ch.torrivo.cisd.lims.server.dto.PropertyTypeDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IPropertyTypeDAO} implementation.
 */
final class PropertyTypeDAO extends AbstractDAO implements IPropertyTypeDAO
{
    /**
     * The left outer join keeps property types that have no vocabulary; their vocabulary_code is
     * null.
     */
    private static final String SELECT =
            "select pt.id, pt.code, pt.label, pt.description, pt.is_managed_internally, "
                    + "pt.registration_timestamp, pt.pers_id_registerer, "
                    + "dt.code as data_type_code, cv.code as vocabulary_code "
                    + "from property_types pt join data_types dt on pt.daty_id = dt.id "
                    + "left outer join controlled_vocabularies cv on pt.covo_id = cv.id";

    private static final ParameterizedRowMapper<PropertyTypeDTO> PROPERTY_TYPE_MAPPER =
            new ParameterizedRowMapper<PropertyTypeDTO>()
                {
                    public PropertyTypeDTO mapRow(final ResultSet rs, final int rowNum)
                            throws SQLException
                    {
                        // The registerer goes through tryGetLong rather than getLong, which would
                        // give 0 for a SQL null.
                        final PropertyTypeDTO propertyType =
                                new PropertyTypeDTO(tryGetLong(rs, "pers_id_registerer"));
                        propertyType.setId(rs.getLong("id"));
                        propertyType.setCode(CodeConverter.tryToBusinessLayer(rs
                                .getString("code")));
                        propertyType.setUserLabel(rs.getString("label"));
                        propertyType.setDescription(rs.getString("description"));
                        // The stored data type code becomes an EntityDataType again;
                        // createPropertyType writes it back with createSimple.
                        propertyType.setDataType(EntityDataType.createFromSimple(rs
                                .getString("data_type_code")));
                        propertyType.setVocabularyCode(CodeConverter.tryToBusinessLayer(rs
                                .getString("vocabulary_code")));
                        // getBoolean yields false for a SQL null.
                        propertyType.setManagedInternally(rs.getBoolean("is_managed_internally"));
                        // A null registration_timestamp would throw a NullPointerException here.
                        propertyType.setRegistrationDate(new Date(rs.getTimestamp(
                                "registration_timestamp").getTime()));
                        return propertyType;
                    }
                };

    PropertyTypeDAO(final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
    }

    //
    // IPropertyTypeDAO
    //

    public PropertyTypeDTO tryGetPropertyTypeByCode(final String code) throws DataAccessException
    {
        // No ordering is requested, so if several rows share the code, the first returned row is
        // used; no match yields null.
        final List<PropertyTypeDTO> propertyTypes =
                getSimpleJdbcTemplate().query(SELECT + " where pt.code = ?",
                        PROPERTY_TYPE_MAPPER, CodeConverter.tryToDatabase(code));
        return propertyTypes.isEmpty() ? null : propertyTypes.get(0);
    }

    public Long tryFindPropertyTypeIdByCode(final String code) throws DataAccessException
    {
        // Queries property_types alone, without the joins in SELECT, because only the id is
        // needed.
        return tryGetId("select id from property_types where code = ?",
                CodeConverter.tryToDatabase(code));
    }

    public List<PropertyTypeDTO> listPropertyTypes() throws DataAccessException
    {
        return getSimpleJdbcTemplate().query(SELECT, PROPERTY_TYPE_MAPPER);
    }

    public void createPropertyType(final PropertyTypeDTO propertyType) throws DataAccessException
    {
        final long id = getNextValueOf("property_type_id_seq");
        // If no data type or no vocabulary has the bound code, the matching scalar subquery yields
        // null for daty_id or covo_id. The id is set on the DTO only after the insert has run.
        getSimpleJdbcTemplate().update(
                "insert into property_types (id, code, label, description, daty_id, covo_id, "
                        + "is_managed_internally, pers_id_registerer) values (?, ?, ?, ?, "
                        + "(select id from data_types where code = ?), "
                        + "(select id from controlled_vocabularies where code = ?), ?, ?)", id,
                CodeConverter.tryToDatabase(propertyType.getCode()), propertyType.getUserLabel(),
                propertyType.getDescription(), propertyType.getDataType().createSimple(),
                CodeConverter.tryToDatabase(propertyType.getVocabularyCode()),
                propertyType.isManagedInternally(), propertyType.getRegistratorID());
        propertyType.setId(id);
    }
}
