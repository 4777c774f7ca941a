/*
 * Lists the property values of one entity kind and searches its entities by text. Every SQL string
 * is built from templates with ${...} placeholders and is run only after passing through
 * createPropertiesSql from the superclass. Property listing maps rows with
 * EntityPropertyValueRowMapper. Searching runs four queries in a fixed order (property values,
 * code, registrator, registration date), and all of them write into one map of hits keyed by
 * entity id. The entity kind and the invalidation column are fixed at construction.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.base.SearchHitDescription;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.dataaccess.db.properties.EntityPropertyValueRowMapper;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.ParameterizedRowMapper;

/**
 * Property listing and search for the entities of one kind, on the tables the kind's
 * {@link ch.torrivo.cisd.lims.server.dataaccess.db.properties.EntityPropertyTableNames} names.
 */
abstract class AbstractSearchableEntityDAO extends AbstractEntityDAO
{
    /** The property values of the entities of this kind. */
    private static final String ENTITY_PROPERTY_QUERY_TEMPLATE =
            "select ep.${fk_entity}, ep.${fk_entity_property_type}, ep.value, "
                    + "ep.pers_id_registerer, ep.cvte_id, cvt.code as cvterms_code, etpt.prty_id"
                    + " from ${entity_property} ep"
                    + " inner join ${entity_property_type} etpt"
                    + " on ep.${fk_entity_property_type} = etpt.id"
                    + " left outer join controlled_vocabulary_terms cvt on ep.cvte_id = cvt.id";

    /**
     * Columns and tables every search pass starts with; <var>invalidationColumn</var> gives the
     * <code>inva_id</code> column.
     */
    private static final String SEARCH_SELECT =
            "select e.id as entity_id, e.code as entity_code, et.code as entity_type_code, ";

    /**
     * Joins each entity to its type so every pass can report the type code; each pass appends its
     * own joins and where clause after this.
     */
    private static final String SEARCH_FROM =
            " from ${entity} e join ${entity_type} et on e.${fk_entity_type} = et.id";

    /**
     * Label of the entity kind with its first letter upper-cased, used in the text of a code hit.
     */
    private final String entityLabel;

    /**
     * Spliced verbatim into each search select list, between the fixed columns and the pass's own
     * columns.
     */
    private final String invalidationColumn;

    AbstractSearchableEntityDAO(final EntityKind entityKind, final String invalidationColumn,
            final DataSource dataSource, final DtoValidatorStore dtoValidatorStore,
            final ISequencerHandler sequencerHandler)
    {
        super(entityKind, dataSource, dtoValidatorStore, sequencerHandler);
        this.invalidationColumn = invalidationColumn;
        final String label = entityKind.getLabel();
        // Example: a label "sample" becomes "Sample", so a code hit reads "Sample Code: " followed
        // by the code.
        entityLabel = Character.toUpperCase(label.charAt(0)) + label.substring(1);
    }

    /**
     * Returns one mapped row per property value of the entity with the given id; an id with no
     * values gives an empty list.
     */
    public final List<EntityPropertyValueDTO> listEntityProperties(final long entityID)
            throws DataAccessException
    {
        return getSimpleJdbcTemplate().query(
                createPropertiesSql(ENTITY_PROPERTY_QUERY_TEMPLATE + " where ep.${fk_entity} = ?"),
                new EntityPropertyValueRowMapper(entityPropertyTableNames), entityID);
    }

    public final List<IEntityPropertiesHolderDTO> listAllEntityProperties()
            throws DataAccessException
    {
        final EntityPropertyValueRowMapper mapper =
                new EntityPropertyValueRowMapper(entityPropertyTableNames);
        // The list returned by query is dropped; the result is taken from the mapper's own state
        // once it has seen every row, which is why each call makes a new mapper.
        getSimpleJdbcTemplate().query(createPropertiesSql(ENTITY_PROPERTY_QUERY_TEMPLATE), mapper);
        return mapper.getEntityPropertiesHolders();
    }

    /**
     * Returns one hit for each entity whose property values, code, registrator or registration
     * date match <var>searchString</var> (<code>*</code> and <code>?</code> are wildcards). The
     * description of an entity comes from the first of these passes that matches it, except that a
     * later matching property overwrites an earlier one.
     */
    protected final Collection<SearchHitDescription> searchFor(final String searchString)
    {
        // The converted string is bound to every placeholder of every pass, twice where a pass
        // tests two columns.
        final String dbSearchString = createDBSearchString(searchString);
        // Keyed by entity id, so an entity matched by several passes yields one hit; LinkedHashMap
        // keeps first-match order, and a later put for the same id replaces the description
        // without moving the entry.
        final Map<Long, SearchHitDescription> hits =
                new LinkedHashMap<Long, SearchHitDescription>();
        // Runs with overwrite true, so among an entity's matching properties the row read last
        // wins; coalesce shows the free-text value when present, else the vocabulary term code.
        search("pt.code as pt_code, coalesce(ep.value, cvt.code) as property_value",
                " join ${entity_property} ep on ep.${fk_entity} = e.id"
                        + " join ${entity_property_type} etpt"
                        + " on ep.${fk_entity_property_type} = etpt.id"
                        + " join property_types pt on etpt.prty_id = pt.id"
                        + " left outer join controlled_vocabulary_terms cvt on ep.cvte_id = cvt.id"
                        + " where ep.value ilike ? or cvt.code ilike ?", hits, true,
                new IHitDescriber()
                    {
                        public String describe(final ResultSet rs) throws SQLException
                        {
                            return "Property " + rs.getString("pt_code") + "="
                                    + rs.getString("property_value");
                        }
                    }, dbSearchString, dbSearchString);
        // This and the following passes keep any description already set, so an entity found by a
        // property is reported by that property even if its code also matches.
        search("e.code", " where e.code ilike ?", hits, false, new IHitDescriber()
            {
                public String describe(final ResultSet rs) throws SQLException
                {
                    return entityLabel + " Code: " + rs.getString("entity_code");
                }
            }, dbSearchString);
        // Matches either the user id or the first and last name joined by one space, so a full
        // name typed as one string can hit; both placeholders get the same string.
        search("ps.user_id, ps.first_name, ps.last_name",
                " join persons ps on e.pers_id_registerer = ps.id"
                        + " where ps.user_id ilike ? or ps.first_name || ' ' || ps.last_name ilike ?",
                hits, false, new IHitDescriber()
                    {
                        public String describe(final ResultSet rs) throws SQLException
                        {
                            return "Registrator: " + rs.getString("first_name") + " "
                                    + rs.getString("last_name") + " [" + rs.getString("user_id")
                                    + "]";
                        }
                    }, dbSearchString, dbSearchString);
        // Compares only the registration date rendered as year-month-day text, with like rather
        // than ilike since that text holds only digits and dashes.
        search("e.registration_timestamp",
                " where to_char(e.registration_timestamp, 'YYYY-MM-DD') like ?", hits, false,
                new IHitDescriber()
                    {
                        public String describe(final ResultSet rs) throws SQLException
                        {
                            return "Registration Timestamp: "
                                    + rs.getString("registration_timestamp");
                        }
                    }, dbSearchString);
        // Returns the map's values view in first-match order; when no pass matches, the collection
        // is empty.
        return hits.values();
    }

    /**
     * Runs one pass and records its rows in hits as a side effect; args are bound in order to the
     * ? placeholders of joinsAndCondition.
     */
    private void search(final String columns, final String joinsAndCondition,
            final Map<Long, SearchHitDescription> hits, final boolean overwrite,
            final IHitDescriber describer, final Object... args)
    {
        // Column order: entity_id, entity_code, entity_type_code, the invalidation column, then
        // the pass's own columns, which its describer reads by name.
        final String sql =
                createPropertiesSql(SEARCH_SELECT + invalidationColumn + ", " + columns
                        + SEARCH_FROM + joinsAndCondition);
        // The mapper returns null for every row; the list the query builds is discarded and only
        // the changes to hits matter.
        getSimpleJdbcTemplate().query(sql, new ParameterizedRowMapper<Void>()
            {
                public Void mapRow(final ResultSet rs, final int rowNum) throws SQLException
                {
                    final Long id = rs.getLong("entity_id");
                    // With overwrite false, an id already present keeps its description, so
                    // earlier passes take precedence over later ones.
                    if (overwrite || hits.containsKey(id) == false)
                    {
                        // Example: code ABC of type XYZ gives "ABC (XYZ)", or "ABC (XYZ)
                        // [INVALID]" when isEntityInvalid reports the row as invalid.
                        String entityDescription =
                                rs.getString("entity_code") + " ("
                                        + rs.getString("entity_type_code") + ")";
                        if (isEntityInvalid(rs))
                        {
                            entityDescription += " [INVALID]";
                        }
                        hits.put(id, new SearchHitDescription(entityDescription, describer
                                .describe(rs)));
                    }
                    return null;
                }
            }, args);
    }

    /**
     * Turns the current row of a pass into the second part of its hit, reading only columns that
     * pass selects.
     */
    private interface IHitDescriber
    {
        String describe(ResultSet rs) throws SQLException;
    }
}
