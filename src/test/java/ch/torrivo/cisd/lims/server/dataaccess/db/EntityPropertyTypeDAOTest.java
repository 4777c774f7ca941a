/*
 * Checks the entity property DAOs of every entity kind, plus material search, vocabulary lookups
 * and the simple type tables, against a throwaway test database. The class setup creates one
 * registrator, a "colors" vocabulary with the terms red and green, and a vocabulary-typed COLOR
 * property type. It keeps their ids in static fields that every test reads, and the database is
 * dropped after the last test. The main test loops over each EntityKind, giving each kind its own
 * type, one entity from createEntity and an assignment of the shared COLOR property type. It then
 * checks schemas, value writes and unassignment through the kind's property type DAO and holder
 * DAO. All tests share the one database, so checks such as listMaterials(...).size() >= 2 allow
 * for rows that other tests leave behind.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.torrivo.cisd.lims.base.SearchHitDescription;
import ch.torrivo.cisd.lims.base.properties.EntityDataType;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.EntityPropertySchema;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityPropertiesHolderDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityPropertyTypeDAO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyTypeAssignmentDTO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;
import ch.torrivo.cisd.lims.server.dto.MaterialDTO;
import ch.torrivo.cisd.lims.server.dto.ObservableTypeDTO;
import ch.torrivo.cisd.lims.server.dto.PropertyTypeDTO;
import ch.torrivo.cisd.lims.server.dto.VocabularyDTO;
import ch.torrivo.cisd.lims.server.dto.VocabularyTermDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * Entity types, property type assignments and property values of each {@link EntityKind}, the
 * vocabularies and the other type tables, through the {@link DAOFactory} on a database made from
 * the shipped schema.
 */
public class EntityPropertyTypeDAOTest
{
    /**
     * Created in createDatabase and dropped in dropDatabase; every row the tests make lives here.
     */
    private static TestDatabase database;

    /**
     * Built once on the test database's data source; every DAO the tests use comes from it.
     */
    private static IDAOFactory factory;

    /**
     * Id of the single person, carol, who is the registrator of every row the tests create.
     */
    private static long personId;

    /**
     * Id of the COLOR property type, which is vocabulary-typed and bound to the colors vocabulary.
     * It is assigned to the type of every entity kind in turn.
     */
    private static long colorId;

    /**
     * Term id stored with the RED value in setColor; GREEN then overwrites it.
     */
    private static long redId;

    private static long greenId;

    /**
     * Runs once before any test, and the order of its steps matters. The vocabulary must exist
     * before its terms, because createTerm reads colors.getId(), which createVocabulary is relied
     * on to fill. COLOR in turn needs that id for its covo_id column.
     */
    @BeforeClass
    public static void createDatabase() throws Exception
    {
        database = new TestDatabase("entity_property_dao_test");
        factory = new DAOFactory(database.getDataSource());
        personId = database.createPerson("carol");
        final VocabularyDTO colors = new VocabularyDTO(personId);
        colors.setCode("colors");
        factory.getVocabularyDAO().createVocabulary(colors);
        // The terms are created red then green, and later checks expect them listed in that order:
        // {RED, GREEN} and "[RED, GREEN]".
        redId = createTerm(colors.getId(), "red");
        greenId = createTerm(colors.getId(), "green");
        // insert takes the table, its id sequence and a column list, then one value per column in
        // that order, and returns the new id. The VOCABULARY data type id is looked up by its
        // code.
        colorId =
                database.insert("property_types", "property_type_id_seq",
                        "code, label, daty_id, covo_id, pers_id_registerer", "COLOR", "Color",
                        database.typeId("data_types", "VOCABULARY"), colors.getId(), personId);
    }

    @AfterClass
    public static void dropDatabase() throws Exception
    {
        database.drop();
    }

    /**
     * Registers a term under the given vocabulary and returns the id that the DAO set on the DTO
     * during creation.
     */
    private static long createTerm(final long vocabularyId, final String code)
    {
        final VocabularyTermDTO term = new VocabularyTermDTO(personId);
        term.setCode(code);
        factory.getVocabularyDAO().createVocabularyTerm(vocabularyId, term);
        return term.getId();
    }

    /** Creates an entity of the given kind and type and returns its id. */
    private static long createEntity(final EntityKind kind, final long typeId)
    {
        // Each branch fills only the columns its table needs. An experiment also needs a project
        // and a study-object material, so that branch first makes a group with a project named
        // "PROPS" and a gene. Every kind other than EXPERIMENT and SAMPLE gets a material.
        switch (kind)
        {
            case EXPERIMENT:
                final long groupId = database.createGroupWithProject("PROPS");
                // The project id comes from a query on the new group's id, which expects exactly
                // one project for that group. The code "E1" can be reused because the loop creates
                // only one entity per kind.
                return database.insert("experiments", "experiment_id_seq",
                        "code, exty_id, mate_id_study_object, pers_id_registerer, proj_id", "E1",
                        typeId, database.createGene("STUDIED", personId), personId, database
                                .queryForLong("select id from projects where grou_id = ?",
                                        groupId));
            case SAMPLE:
                return database.insert("samples", "sample_id_seq",
                        "code, saty_id, pers_id_registerer", "S1", typeId, personId);
            default:
                return database.insert("materials", "material_id_seq",
                        "code, maty_id, pers_id_registerer", "M1", typeId, personId);
        }
    }

    /**
     * Maps each kind to the DAO that reads property values per holder, with the same default as
     * createEntity, so a material entity is read through the material DAO.
     */
    private static IEntityPropertiesHolderDAO getHolderDAO(final EntityKind kind)
    {
        switch (kind)
        {
            case EXPERIMENT:
                return factory.getExperimentDAO();
            case SAMPLE:
                return factory.getSampleDAO();
            default:
                return factory.getMaterialDAO();
        }
    }

    @Test
    public void testAssignmentsAndValuesOfEachEntityKind()
    {
        // Every kind gets a fresh type, entity and assignment, but all of them reuse the one COLOR
        // property type and its two terms.
        for (final EntityKind kind : EntityKind.values())
        {
            final EntityTypeDTO type = new EntityTypeDTO();
            type.setCode(kind.name() + "_type");
            factory.getEntityTypeDAO(kind).createEntityType(type);
            // The type is created as "EXPERIMENT_type" (and so on) but looked up as
            // "EXPERIMENT_TYPE", so the test expects codes to be stored in upper case.
            assertEquals(type.getId(), factory.getEntityTypeDAO(kind).tryToFindEntityTypeByCode(
                    kind.name() + "_TYPE").getId());
            // An unknown code gives null rather than an exception.
            assertNull(factory.getEntityTypeDAO(kind).tryToFindEntityTypeByCode("UNKNOWN"));
            final long typeId = type.getId();
            final long entityId = createEntity(kind, typeId);
            final IEntityPropertyTypeDAO dao = factory.getEntityPropertyTypeDAO(kind);

            final EntityPropertyTypeAssignmentDTO assignment =
                    new EntityPropertyTypeAssignmentDTO(personId, typeId, colorId);
            dao.createEntityPropertyTypeAssignment(assignment);
            // A new assignment starts out not mandatory. The flag is then changed through the
            // assignment's own id, not through the pair of type and property type.
            assertFalse(dao.tryFindAssignment(typeId, colorId).isMandatory());
            dao.updateMandatoryFlag(assignment.getId(), true);
            assertTrue(dao.tryFindAssignment(typeId, colorId).isMandatory());
            final List<EntityPropertySchema> schemas = dao.listEntityPropertyTypes(typeId);
            assertEquals(1, schemas.size());
            // The schema entry carries the assignment's id, not the property type's id, while the
            // code, data type, vocabulary and terms come from COLOR.
            assertEquals(assignment.getId(), schemas.get(0).getId());
            assertEquals("COLOR", schemas.get(0).getCode());
            assertEquals(EntityDataType.VOCABULARY, schemas.get(0).getDataTypeCode());
            assertEquals("COLORS", schemas.get(0).getPropertyType().getVocabularyCode());
            assertArrayEquals(new String[]
                { "RED", "GREEN" }, schemas.get(0).getVocabularyTerms());

            // Before any value is written, the one entity of this type counts as missing a COLOR
            // value; after setColor the count drops to 0.
            assertEquals(1, dao.listEntitiesWithMissingPropertyValues(typeId, assignment.getId())
                    .size());
            // Writing RED and then GREEN for the same entity and property type must update in
            // place: the holder then lists exactly one value, GREEN, with greenId.
            setColor(dao, entityId, assignment.getId(), "RED", redId);
            setColor(dao, entityId, assignment.getId(), "GREEN", greenId);
            final List<EntityPropertyValueDTO> values =
                    getHolderDAO(kind).listEntityProperties(entityId);
            assertEquals(kind.name(), 1, values.size());
            assertEquals("GREEN", values.get(0).tryGetUntypedValue());
            assertEquals(Long.valueOf(greenId), values.get(0).tryGetVocabularyTermId());
            assertTrue(holderIds(getHolderDAO(kind)).contains(entityId));
            assertEquals(0, dao.listEntitiesWithMissingPropertyValues(typeId, assignment.getId())
                    .size());
            // One value remains for this type and property type, because the second write replaced
            // the first instead of adding a row.
            assertEquals(1, dao.countPropertyValues(typeId, colorId));

            // Unassigning removes the assignment together with its values, so the count falls back
            // to 0 and the entity lists no properties.
            dao.unassignEntityPropertyType(typeId, colorId);
            assertNull(dao.tryFindAssignment(typeId, colorId));
            assertEquals(0, dao.countPropertyValues(typeId, colorId));
            assertEquals(0, getHolderDAO(kind).listEntityProperties(entityId).size());
        }
    }

    /**
     * Collects the id of every holder returned by listAllEntityProperties, so the test can check
     * that its entity is among them.
     */
    private static List<Long> holderIds(final IEntityPropertiesHolderDAO dao)
    {
        final List<Long> ids = new ArrayList<Long>();
        for (final IEntityPropertiesHolderDTO holder : dao.listAllEntityProperties())
        {
            ids.add(holder.getId());
        }
        return ids;
    }

    private static void setColor(final IEntityPropertyTypeDAO dao, final long entityId,
            final long assignmentId, final String code, final long termId)
    {
        // The value names both the assignment and the COLOR property type; setUntypedValue stores
        // the term code together with its term id.
        final EntityPropertyValueDTO value =
                new EntityPropertyValueDTO(personId, assignmentId, colorId);
        value.setUntypedValue(code, termId);
        // Keyed by entity and property type, so a repeated call for the same pair changes the
        // existing value.
        dao.createOrUpdatePropertyValue(entityId, colorId, value);
    }

    @Test
    public void testMaterialsAndTheirSearch()
    {
        final long geneTypeId = database.typeId("material_types", "GENE");
        final long targetId = database.createGene("TARGET", personId);
        // SIRNA7 is stored as a GENE material and points to TARGET through mate_id_inhibitor_of.
        final long inhibitorId =
                database.insert("materials", "material_id_seq",
                        "code, maty_id, mate_id_inhibitor_of, pers_id_registerer", "SIRNA7",
                        geneTypeId, targetId, personId);
        // REMARK is a VARCHAR property type inserted without a registrator or vocabulary.
        final long noteId =
                database.insert("property_types", "property_type_id_seq", "code, daty_id",
                        "REMARK", database.typeId("data_types", "VARCHAR"));
        final EntityPropertyTypeAssignmentDTO assignment =
                new EntityPropertyTypeAssignmentDTO(personId, geneTypeId, noteId);
        final IEntityPropertyTypeDAO dao = factory.getEntityPropertyTypeDAO(EntityKind.MATERIAL);
        dao.createEntityPropertyTypeAssignment(assignment);
        final EntityPropertyValueDTO note =
                new EntityPropertyValueDTO(personId, assignment.getId(), noteId);
        // A free-text value carries no vocabulary term, so the term id is null.
        note.setUntypedValue("kinase pathway", null);
        dao.createOrUpdatePropertyValue(inhibitorId, noteId, note);

        final MaterialDTO inhibitor = factory.getMaterialDAO().getMaterialById(inhibitorId);
        assertEquals("GENE", inhibitor.getMaterialType().getCode());
        assertEquals(Long.valueOf(targetId), inhibitor.getInhibitorOfID());
        // The lookup by "sirna7" and "gene" still finds SIRNA7, so code and type code are expected
        // to match regardless of case, while an unknown type code "X" gives null.
        assertEquals(Long.valueOf(inhibitorId), factory.getMaterialDAO()
                .tryFindMaterialIdByCodeAndTypeCode("sirna7", "gene"));
        assertNull(factory.getMaterialDAO().tryFindMaterialIdByCodeAndTypeCode("SIRNA7", "X"));
        // At least TARGET and SIRNA7 are genes; genes made by other tests may add more, hence >=.
        assertTrue(factory.getMaterialDAO().listMaterials("GENE").size() >= 2);
        // The upper-case query with a trailing "*" is expected to match the lower-case REMARK
        // value "kinase pathway". The hit is written as "code (type)" and names the property that
        // matched.
        final Collection<SearchHitDescription> hits =
                factory.getMaterialDAO().searchForMaterials("KINASE*");
        assertEquals(1, hits.size());
        assertEquals("SIRNA7 (GENE)", hits.iterator().next().getEntity());
        assertEquals("Property REMARK=kinase pathway", hits.iterator().next().getHitDescription());

        // Looking up "color" in lower case returns COLOR, with its data type and the vocabulary
        // code COLORS.
        final PropertyTypeDTO color = factory.getPropertyTypeDAO().tryGetPropertyTypeByCode("color");
        assertEquals(EntityDataType.VOCABULARY, color.getDataType());
        assertEquals("COLORS", color.getVocabularyCode());
        assertEquals(Long.valueOf(colorId), factory.getPropertyTypeDAO()
                .tryFindPropertyTypeIdByCode("COLOR"));
        assertNull(factory.getPropertyTypeDAO().tryGetPropertyTypeByCode("NONE"));
        assertEquals("[RED, GREEN]", codes(factory.getVocabularyDAO().listVocabularyTerms("colors")));
    }

    /**
     * Joins the codes with ", " inside brackets, the same format as List.toString. For RED then
     * GREEN this gives "[RED, GREEN]", and an empty list gives "[]".
     */
    private static String codes(final List<VocabularyTermDTO> terms)
    {
        final StringBuilder builder = new StringBuilder();
        for (final VocabularyTermDTO term : terms)
        {
            builder.append(builder.length() == 0 ? "" : ", ").append(term.getCode());
        }
        return "[" + builder + "]";
    }

    @Test
    public void testTypeTablesAndPersons()
    {
        final ObservableTypeDTO observableType = new ObservableTypeDTO();
        observableType.setCode("HCS_IMAGE");
        factory.getObservableTypeDAO().createType(observableType);
        // get(0) only works if HCS_IMAGE is the first observable type listed; no other test in
        // this class creates one.
        assertEquals("HCS_IMAGE", factory.getObservableTypeDAO().listObservableTypes().get(0)
                .getCode());
        try
        {
            // Creating the same DTO again repeats the code HCS_IMAGE, which the unique constraint
            // must reject.
            factory.getObservableTypeDAO().createType(observableType);
            fail("DataIntegrityViolationException expected");
        } catch (final DataIntegrityViolationException ex)
        {
            // expected: codes are unique
        }
        final EntityTypeDTO fileFormat = new EntityTypeDTO();
        fileFormat.setCode("TIFF");
        // File format types are created from a plain EntityTypeDTO, the same way as observable
        // types.
        factory.getFileFormatTypeDAO().createType(fileFormat);
        assertEquals("TIFF", factory.getFileFormatTypeDAO().listFileFormatTypes().get(0)
                .getCode());
        assertEquals("carol", factory.getPersonDAO().tryFindPersonByUserId("carol").getUserId());
        assertNull(factory.getPersonDAO().tryFindPersonByUserId("nobody"));
        // The class setup registers carol and no test adds a person, so exactly one is listed.
        assertEquals(1, factory.getPersonDAO().listPersons().size());
    }
}
