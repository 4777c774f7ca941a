/*
 * Reads and writes, for one entity kind, which property types are assigned to its entity types and
 * the property values stored for its entities. Every SQL text uses ${...} placeholders for the
 * kind's tables and columns and is passed through createPropertiesSql before it runs. New
 * assignment and value rows get their ids from the two sequences named once in the constructor,
 * and the create methods write the new id back into the DTO. Values are written by
 * createOrUpdatePropertyValue, which updates and falls back to insertPropertyValue, or by
 * createProperties, which only inserts. unassignEntityPropertyType removes the values before their
 * assignment.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.EntityPropertySchema;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityPropertyTypeDAO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyTypeAssignmentDTO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;
import ch.torrivo.cisd.lims.server.dto.ICodeAndIDHolder;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * The {@link IEntityPropertyTypeDAO} implementation for one entity kind: the assignments of
 * property types to its entity types and the property values of its entities.
 * <p>
 * A vocabulary value is stored as <code>value = NULL, cvte_id = term</code>, any other value as
 * <code>value, cvte_id = NULL</code>.
 */
final class EntityPropertyTypeDAO extends AbstractEntityDAO implements IEntityPropertyTypeDAO
{
    /**
     * Sequence name for the ids of new rows in the kind's assignment table; only
     * createEntityPropertyTypeAssignment uses it.
     */
    private final String assignmentSequence;

    /**
     * Sequence name for the ids of new value rows; insertPropertyValue draws one value from it for
     * each row.
     */
    private final String propertySequence;

    EntityPropertyTypeDAO(final EntityKind entityKind, final DataSource dataSource,
            final DtoValidatorStore dtoValidatorStore, final ISequencerHandler sequencerHandler)
    {
        super(entityKind, dataSource, dtoValidatorStore, sequencerHandler);
        // Both sequence names are derived from the table names in entityPropertyTableNames, so
        // they follow the entity kind given to the super constructor; they are resolved once here
        // instead of on every insert.
        final SequenceNameMapper sequenceNameMapper = new SequenceNameMapper();
        assignmentSequence =
                sequenceNameMapper.getSequencerForTable(entityPropertyTableNames
                        .getEntityPropertyTypeTableName());
        propertySequence =
                sequenceNameMapper.getSequencerForTable(entityPropertyTableNames
                        .getEntityPropertyTableName());
    }

    /**
     * Reads the assignment of the current row from the columns <code>id</code>,
     * <code>is_mandatory</code>, <code>is_managed_internally</code>,
     * <code>pers_id_registerer</code> and <code>registration_timestamp</code>.
     */
    private static EntityPropertyTypeAssignmentDTO createAssignment(final ResultSet rs,
            final long entityTypeID, final long propertyTypeID) throws SQLException
    {
        // The entity type and property type ids come from the caller rather than from the row, so
        // a query that uses this method only needs to select the five columns named above.
        final EntityPropertyTypeAssignmentDTO assignment =
                new EntityPropertyTypeAssignmentDTO(tryGetLong(rs, "pers_id_registerer"),
                        entityTypeID, propertyTypeID);
        assignment.setId(rs.getLong("id"));
        assignment.setMandatory(rs.getBoolean("is_mandatory"));
        assignment.setManagedInternally(rs.getBoolean("is_managed_internally"));
        // The timestamp is dereferenced without a null check, so every row read here must carry
        // one.
        assignment.setRegistrationDate(new Date(rs.getTimestamp("registration_timestamp")
                .getTime()));
        return assignment;
    }

    //
    // IEntityPropertyTypeDAO
    //

    public List<EntityPropertySchema> listEntityPropertyTypes(final long entityTypeID)
            throws DataAccessException
    {
        // Selects each assignment of the entity type together with its property type, data type,
        // optional vocabulary and optional registerer; the two left outer joins keep property
        // types that have no vocabulary or no registerer. The array subquery collects the
        // vocabulary's term codes, ordered by term id.
        final String sql =
                "select etpt.id, etpt.prty_id, etpt.is_mandatory, pt.code, pt.label, "
                        + "pt.description, pt.registration_timestamp, dt.code as data_type_code, "
                        + "cv.code as vocabulary_code, array(select t.code from "
                        + "controlled_vocabulary_terms t where t.covo_id = cv.id order by t.id) as terms, "
                        + "ps.user_id, ps.first_name, ps.last_name, ps.email "
                        + "from ${entity_property_type} etpt "
                        + "join property_types pt on etpt.prty_id = pt.id "
                        + "join data_types dt on pt.daty_id = dt.id "
                        + "left outer join controlled_vocabularies cv on pt.covo_id = cv.id "
                        + "left outer join persons ps on pt.pers_id_registerer = ps.id "
                        + "where etpt.${fk_entity_type} = ?";
        return getSimpleJdbcTemplate().query(createPropertiesSql(sql),
                new ParameterizedRowMapper<EntityPropertySchema>()
                    {
                        public EntityPropertySchema mapRow(final ResultSet rs, final int rowNum)
                                throws SQLException
                        {
                            final PropertyType propertyType = new PropertyType();
                            propertyType.setCode(CodeConverter.tryToBusinessLayer(rs
                                    .getString("code")));
                            propertyType.setUserLabel(rs.getString("label"));
                            propertyType.setDescription(rs.getString("description"));
                            propertyType.setType(rs.getString("data_type_code"));
                            // Codes leave the database through CodeConverter; the vocabulary code
                            // is kept in a local variable because below it also decides whether
                            // the terms are read.
                            final String vocabularyCode =
                                    CodeConverter.tryToBusinessLayer(rs
                                            .getString("vocabulary_code"));
                            propertyType.setVocabularyCode(vocabularyCode);
                            // This is the property type's registration time, not the assignment's;
                            // the id and prty_id read further down belong to the assignment.
                            propertyType.setRegistrationDate(new Date(rs.getTimestamp(
                                    "registration_timestamp").getTime()));
                            // A null user_id means that the outer join found no registerer, or
                            // that the registerer has no user id; in either case no Person is
                            // attached.
                            if (rs.getString("user_id") != null)
                            {
                                final Person registrator = new Person();
                                registrator.setUserId(rs.getString("user_id"));
                                registrator.setFirstName(rs.getString("first_name"));
                                registrator.setLastName(rs.getString("last_name"));
                                registrator.setEmail(rs.getString("email"));
                                propertyType.setRegistrator(registrator);
                            }
                            final EntityPropertySchema schema = new EntityPropertySchema();
                            schema.setId(rs.getLong("id"));
                            schema.setPropertyTypeId(rs.getLong("prty_id"));
                            schema.setIsMandatory(rs.getBoolean("is_mandatory"));
                            schema.setPropertyType(propertyType);
                            // Terms are copied only for vocabulary property types, and the JDBC
                            // array is cast straight to String[]. Unlike the vocabulary code, they
                            // are not passed through CodeConverter.
                            if (vocabularyCode != null)
                            {
                                schema.setVocabularyTerms((String[]) rs.getArray("terms")
                                        .getArray());
                            }
                            return schema;
                        }
                    }, entityTypeID);
    }

    public EntityPropertyTypeAssignmentDTO tryFindAssignment(final long entityTypeID,
            final long propertyTypeID) throws DataAccessException
    {
        final String sql =
                "select id, is_mandatory, is_managed_internally, pers_id_registerer, "
                        + "registration_timestamp from ${entity_property_type} "
                        + "where ${fk_entity_type} = ? and prty_id = ?";
        final List<EntityPropertyTypeAssignmentDTO> assignments =
                getSimpleJdbcTemplate().query(createPropertiesSql(sql),
                        new ParameterizedRowMapper<EntityPropertyTypeAssignmentDTO>()
                            {
                                public EntityPropertyTypeAssignmentDTO mapRow(final ResultSet rs,
                                        final int rowNum) throws SQLException
                                {
                                    return createAssignment(rs, entityTypeID, propertyTypeID);
                                }
                            }, entityTypeID, propertyTypeID);
        // A missing assignment gives null. If several rows match, the first one in result order is
        // returned and no error is raised.
        return assignments.isEmpty() ? null : assignments.get(0);
    }

    public void createEntityPropertyTypeAssignment(
            final EntityPropertyTypeAssignmentDTO assignment) throws DataAccessException
    {
        // The id is drawn before the insert and set on the DTO only after the update returns, so a
        // failing insert leaves the DTO's id unchanged. registration_timestamp is not in the
        // column list, so this method does not set the DTO's registration date.
        final long id = getNextValueOf(assignmentSequence);
        getSimpleJdbcTemplate().update(
                createPropertiesSql("insert into ${entity_property_type} (id, ${fk_entity_type}, "
                        + "prty_id, is_mandatory, is_managed_internally, pers_id_registerer) "
                        + "values (?, ?, ?, ?, ?, ?)"), id, assignment.getEntityTypeID(),
                assignment.getPropertyTypeID(), assignment.isMandatory(),
                assignment.isManagedInternally(), assignment.getRegistratorID());
        assignment.setId(id);
    }

    public void updateMandatoryFlag(final long assignmentID, final boolean mandatory)
            throws DataAccessException
    {
        // Only is_mandatory changes. The row count is ignored, so an unknown assignmentID updates
        // nothing and raises no error.
        getSimpleJdbcTemplate().update(
                createPropertiesSql("update ${entity_property_type} set is_mandatory = ? "
                        + "where id = ?"), mandatory, assignmentID);
    }

    /**
     * Deletes the values of the assignment first, then the assignment.
     */
    public void unassignEntityPropertyType(final long entityTypeID, final long propertyTypeID)
            throws DataAccessException
    {
        // The values are found through a subquery on the assignment table, so this delete must run
        // while the assignment rows still exist; with the two statements swapped, the subquery
        // would match nothing and the values would stay.
        getSimpleJdbcTemplate().update(
                createPropertiesSql("delete from ${entity_property} "
                        + "where ${fk_entity_property_type} in (select id from "
                        + "${entity_property_type} where ${fk_entity_type} = ? and prty_id = ?)"),
                entityTypeID, propertyTypeID);
        getSimpleJdbcTemplate().update(
                createPropertiesSql("delete from ${entity_property_type} "
                        + "where ${fk_entity_type} = ? and prty_id = ?"), entityTypeID,
                propertyTypeID);
    }

    public List<ICodeAndIDHolder> listEntitiesWithMissingPropertyValues(
            final long entityTypeID, final long assignmentID) throws DataAccessException
    {
        // Finds entities of the given type that have no value row for the assignment. The second
        // argument is an assignment id, the value rows' foreign key, not a property type id. An
        // entity type with no entities gives an empty list.
        final String sql =
                "select e.id, e.code from ${entity} e where e.${fk_entity_type} = ? "
                        + "and not exists (select 1 from ${entity_property} ep "
                        + "where ep.${fk_entity} = e.id and ep.${fk_entity_property_type} = ?)";
        return getSimpleJdbcTemplate().query(createPropertiesSql(sql),
                new ParameterizedRowMapper<ICodeAndIDHolder>()
                    {
                        public ICodeAndIDHolder mapRow(final ResultSet rs, final int rowNum)
                                throws SQLException
                        {
                            // getLong returns 0 for a SQL null, and the result is boxed. The
                            // returned holder captures id and code, so it is a fixed snapshot of
                            // this row.
                            final Long id = rs.getLong("id");
                            final String code =
                                    CodeConverter.tryToBusinessLayer(rs.getString("code"));
                            return new ICodeAndIDHolder()
                                {
                                    public Long getId()
                                    {
                                        return id;
                                    }

                                    public String getCode()
                                    {
                                        return code;
                                    }
                                };
                        }
                    }, entityTypeID, assignmentID);
    }

    /**
     * The assignment is the one of <var>propertyValue</var>; <var>propertyTypeID</var> is the id
     * of its property type.
     */
    public void createOrUpdatePropertyValue(final long entityID, final long propertyTypeID,
            final EntityPropertyValueDTO propertyValue) throws DataAccessException
    {
        // A vocabulary term takes precedence. Term 7 with untyped value "abc" writes value = NULL,
        // cvte_id = 7; without a term the same DTO writes value = "abc", cvte_id = NULL.
        final Long termIdOrNull = propertyValue.tryGetVocabularyTermId();
        final String valueOrNull = termIdOrNull == null ? propertyValue.tryGetUntypedValue() : null;
        // The row is matched by entity and by the assignment id held in propertyValue, and the
        // registerer is overwritten along with the value.
        final int count =
                getSimpleJdbcTemplate().update(
                        createPropertiesSql("update ${entity_property} set value = ?, "
                                + "cvte_id = ?, pers_id_registerer = ? where ${fk_entity} = ? "
                                + "and ${fk_entity_property_type} = ?"), valueOrNull,
                        termIdOrNull, propertyValue.getRegistratorID(), entityID,
                        propertyValue.getEntityPropertyTypeId());
        // No changed row means the entity has no value for this assignment yet, so one is
        // inserted. A count above 1 means several rows were updated, and no insert follows.
        if (count == 0)
        {
            insertPropertyValue(entityID, propertyValue);
        }
    }

    public void createProperties(final IEntityPropertiesHolderDTO entity)
            throws DataAccessException
    {
        // Inserts one row per property without checking for existing rows, so it fits an entity
        // whose values are not stored yet; an empty property list writes nothing.
        for (final EntityPropertyValueDTO property : entity.getProperties())
        {
            insertPropertyValue(entity.getId(), property);
        }
    }

    public long countPropertyValues(final long entityTypeID, final long propertyTypeID)
            throws DataAccessException
    {
        // Counts value rows over all entities of the type for that property type. The count goes
        // through the assignment table because value rows point to the assignment, not to the
        // property type.
        return getSimpleJdbcTemplate().queryForLong(
                createPropertiesSql("select count(*) from ${entity_property} ep "
                        + "join ${entity_property_type} etpt "
                        + "on ep.${fk_entity_property_type} = etpt.id "
                        + "where etpt.${fk_entity_type} = ? and etpt.prty_id = ?"), entityTypeID,
                propertyTypeID);
    }

    /**
     * Uses the same term-or-value rule as createOrUpdatePropertyValue. Each call draws a fresh id
     * from propertySequence, and that id is neither returned nor stored in the DTO.
     */
    private void insertPropertyValue(final long entityID,
            final EntityPropertyValueDTO propertyValue)
    {
        final Long termIdOrNull = propertyValue.tryGetVocabularyTermId();
        final String valueOrNull = termIdOrNull == null ? propertyValue.tryGetUntypedValue() : null;
        getSimpleJdbcTemplate().update(
                createPropertiesSql("insert into ${entity_property} (id, ${fk_entity}, "
                        + "${fk_entity_property_type}, value, cvte_id, pers_id_registerer) "
                        + "values (?, ?, ?, ?, ?, ?)"), getNextValueOf(propertySequence),
                entityID, propertyValue.getEntityPropertyTypeId(), valueOrNull, termIdOrNull,
                propertyValue.getRegistratorID());
    }

    public List<EntityPropertyTypeAssignmentDTO> listAssignments() throws DataAccessException
    {
        // Lists every assignment of every entity type of this kind. The entity type's columns get
        // the enty_ prefix, so fillEntityType reads them under that prefix without clashing with
        // the assignment's own id. createAssignment then takes its two ids from the row instead of
        // from arguments.
        final String sql =
                "select etpt.id, etpt.${fk_entity_type} as enty_id, etpt.prty_id, "
                        + "etpt.is_mandatory, etpt.is_managed_internally, "
                        + "etpt.pers_id_registerer, etpt.registration_timestamp, "
                        + "et.code as enty_code, et.description as enty_description "
                        + "from ${entity_property_type} etpt "
                        + "join ${entity_type} et on etpt.${fk_entity_type} = et.id";
        return getSimpleJdbcTemplate().query(createPropertiesSql(sql),
                new ParameterizedRowMapper<EntityPropertyTypeAssignmentDTO>()
                    {
                        public EntityPropertyTypeAssignmentDTO mapRow(final ResultSet rs,
                                final int rowNum) throws SQLException
                        {
                            final EntityPropertyTypeAssignmentDTO assignment =
                                    createAssignment(rs, rs.getLong("enty_id"), rs
                                            .getLong("prty_id"));
                            assignment.setEntityType(fillEntityType(new EntityTypeDTO(), rs,
                                    "enty_"));
                            return assignment;
                        }
                    });
    }
}
