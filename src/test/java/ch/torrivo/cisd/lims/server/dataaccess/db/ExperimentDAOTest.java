/*
 * Checks the experiment DAOs and their related procedure, project, invalidation and attachment
 * DAOs against a throwaway database. The class setup creates one registrator, alice, and one gene,
 * GENE1, that every experiment uses as its study object; the database is dropped after the last
 * test. Each test makes its own group and project through createGroupWithProject under a distinct
 * code, so the tests' experiments land in separate projects. The createExperiment helper looks up
 * the type, gene and project, fills an ExperimentDTO and hands it to the DAO. The tests cover code
 * lookup, loading with joined relations, duplicate and missing codes, listing filters with
 * invalidation, properties with wildcard search, and versioned attachments.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.SearchHitDescription;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentAttachmentDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentDAO;
import ch.torrivo.cisd.lims.server.dto.BaseExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentFileAttachmentDTO;
import ch.torrivo.cisd.lims.server.dto.FilePropertyDTO;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;
import ch.torrivo.cisd.lims.server.dto.InvalidationDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.dao.EmptyResultDataAccessException;

/**
 * Experiments, their listing filters, properties, search and attachments, through the
 * {@link DAOFactory} on a database made from the shipped schema.
 */
public class ExperimentDAOTest
{
    /**
     * Created in createDatabase and dropped in dropDatabase; all experiments, projects and types
     * live here.
     */
    private static TestDatabase database;

    private static IDAOFactory factory;

    /**
     * Id of alice, the registrator of every experiment, invalidation and attachment the tests
     * create.
     */
    private static long personId;

    /**
     * Id of GENE1, the study object of every experiment the tests create.
     */
    private static long geneId;

    @BeforeClass
    public static void createDatabase() throws Exception
    {
        database = new TestDatabase("experiment_dao_test");
        factory = new DAOFactory(database.getDataSource());
        personId = database.createPerson("alice");
        geneId = database.createGene("GENE1", personId);
    }

    @AfterClass
    public static void dropDatabase() throws Exception
    {
        database.drop();
    }

    /**
     * The type is found by code and the project by group id and project code; the tests pass the
     * group's own code as the project code. Callers read the id that createExperiment leaves on
     * the returned DTO.
     */
    private static ExperimentDTO createExperiment(final String code, final long groupId,
            final String projectCode, final String typeCode)
    {
        final ExperimentDTO experiment = new ExperimentDTO(personId);
        experiment.setCode(code);
        experiment.setExperimentType(factory.getExperimentTypeDAO().tryFindExperimentTypeByCode(
                typeCode));
        experiment.setStudyObject(factory.getMaterialDAO().getMaterialById(geneId));
        experiment.setProject(factory.getProjectDAO().getProject(groupId, projectCode));
        factory.getExperimentDAO().createExperiment(experiment);
        return experiment;
    }

    /**
     * Sorting makes the result independent of the order the DAO lists rows in: listing VALID and
     * INVALID in either order gives [INVALID, VALID].
     */
    private static List<String> codes(final List<BaseExperimentDTO> experiments)
    {
        final List<String> codes = new ArrayList<String>();
        for (final BaseExperimentDTO experiment : experiments)
        {
            codes.add(experiment.getCode());
        }
        Collections.sort(codes);
        return codes;
    }

    @Test
    public void testCreateAndLoadExperiment()
    {
        final long groupId = database.createGroupWithProject("LOAD");
        final ExperimentDTO created = createExperiment("exp1", groupId, "LOAD", "SIRNA_HCS");
        final IExperimentDAO dao = factory.getExperimentDAO();

        // The experiment was created as "exp1" but is found with project "load" and code "EXP1",
        // so lookup is expected to ignore case and codes to be stored in upper case.
        final long id = dao.getExperimentIdByCode(groupId, "load", "EXP1");
        assertEquals(created.getId().longValue(), id);
        // One load also brings the type, the study object with its material type, the project with
        // its group, and the registrator.
        final ExperimentDTO loaded = dao.getExperimentWithRegistratorMaterialProject(id);
        assertEquals("EXP1", loaded.getCode());
        assertEquals("SIRNA_HCS", loaded.getExperimentType().getCode());
        assertEquals("GENE1", loaded.getStudyObject().getCode());
        assertEquals("GENE", loaded.getStudyObject().getMaterialType().getCode());
        assertEquals(Long.valueOf(geneId), loaded.getStudyObjectID());
        assertEquals("LOAD", loaded.getProject().getGroup().getCode());
        assertEquals("alice", loaded.getRegistrator().getUserId());
        // A new experiment carries no invalidation.
        assertNull(loaded.getInvalidationId());

        // The procedure is inserted directly with only its experiment and type.
        // getExperimentByProcedureId follows that link back, and listProcedures follows it
        // forward.
        final long procedureId =
                database.insert("procedures", "procedure_id_seq", "expe_id, pcty_id", id,
                        database.typeId("procedure_types", "DATA_ACQUISITION"));
        assertEquals("EXP1", dao.getExperimentByProcedureId(procedureId).getCode());
        assertEquals(1, factory.getProcedureDAO().listProcedures(id).size());
        assertEquals("DATA_ACQUISITION", factory.getProcedureDAO().listProcedures(id).get(0)
                .getProcedureType().getCode());
    }

    @Test
    public void testUnknownExperimentAndDuplicateCode()
    {
        final long groupId = database.createGroupWithProject("MISSING");
        try
        {
            // Unlike the tryFind methods, a missing code raises EmptyResultDataAccessException
            // instead of returning null.
            factory.getExperimentDAO().getExperimentIdByCode(groupId, "MISSING", "NONE");
            fail("EmptyResultDataAccessException expected");
        } catch (final EmptyResultDataAccessException ex)
        {
            // expected
        }
        createExperiment("TWICE", groupId, "MISSING", "SIRNA_HCS");
        try
        {
            // "twice" clashes with the existing "TWICE" in the same project, so the case
            // difference does not avoid the duplicate.
            createExperiment("twice", groupId, "MISSING", "SIRNA_HCS");
            fail("DataIntegrityViolationException expected");
        } catch (final DataIntegrityViolationException ex)
        {
            // expected
        }
        try
        {
            // A null code is rejected with UserFailureException and its message before any insert
            // is tried.
            createExperiment(null, groupId, "MISSING", "SIRNA_HCS");
            fail("UserFailureException expected");
        } catch (final UserFailureException ex)
        {
            // expected: validated before insert
            assertEquals("Unspecified code.", ex.getMessage());
        }
    }

    @Test
    public void testListingFilters()
    {
        final long groupId = database.createGroupWithProject("LIST");
        final long otherGroupId = database.createGroupWithProject("OTHER");
        // VALID and ELSEWHERE are SIRNA_HCS, while INVALID is the only COMPOUND_HCS experiment;
        // ELSEWHERE sits in a second group to check the cross-group listing.
        createExperiment("VALID", groupId, "LIST", "SIRNA_HCS");
        final ExperimentDTO invalid = createExperiment("INVALID", groupId, "LIST", "COMPOUND_HCS");
        createExperiment("ELSEWHERE", otherGroupId, "OTHER", "SIRNA_HCS");
        final InvalidationDTO invalidation = new InvalidationDTO(personId);
        invalidation.setReason("wrong");
        factory.getInvalidationDAO().createInvalidation(invalidation);
        final IExperimentDAO dao = factory.getExperimentDAO();

        // The first invalidation changes the row and returns true. A second call on the already
        // invalidated experiment returns false.
        assertTrue(dao.invalidateExperiment(invalid.getId(), invalidation.getId()));
        assertFalse(dao.invalidateExperiment(invalid.getId(), invalidation.getId()));
        // The boolean argument drops invalidated experiments when true and keeps them when false.
        assertEquals("[VALID]", codes(dao.listBaseExperiments(groupId, true)).toString());
        assertEquals("[INVALID, VALID]", codes(dao.listBaseExperiments(groupId, false))
                .toString());
        final long compoundId =
                factory.getExperimentTypeDAO().getExperimentTypeIdByCode("COMPOUND_HCS");
        // With the COMPOUND_HCS filter only INVALID is left, and excluding invalidated experiments
        // leaves none.
        assertEquals("[INVALID]", codes(dao.listBaseExperiments(groupId, compoundId, false))
                .toString());
        assertEquals("[]", codes(dao.listBaseExperiments(groupId, compoundId, true)).toString());
        // The overload without a group spans all groups, so ELSEWHERE shows up next to VALID.
        final List<String> all = codes(dao.listBaseExperiments(true));
        assertTrue(all.contains("ELSEWHERE") && all.contains("VALID"));
        assertFalse(all.contains("INVALID"));
        // The test expects exactly two experiment types, which covers the SIRNA_HCS and
        // COMPOUND_HCS codes used here.
        assertEquals(2, factory.getExperimentTypeDAO().listExperimentTypes().size());
        assertEquals(1, factory.getProjectDAO().listProjects(groupId).size());
        // A null group id lists the projects of every group; other tests add groups too, hence >=.
        assertTrue(factory.getProjectDAO().listProjects(null).size() >= 2);
        // Project OTHER belongs to the second group, so looking it up under this group gives null.
        assertNull(factory.getProjectDAO().tryFindProjectIdByCode(groupId, "OTHER"));
        assertEquals("wrong", factory.getInvalidationDAO().listInvalidations().get(0).getReason());
    }

    @Test
    public void testPropertiesAndSearch()
    {
        final long groupId = database.createGroupWithProject("SEARCH");
        // Builds a SHADES vocabulary with the term CRIMSON, a vocabulary-typed SHADE and a VARCHAR
        // NOTE property type. Both are assigned to SIRNA_HCS by direct inserts.
        final long vocabularyId =
                database.insert("controlled_vocabularies", "controlled_vocabulary_id_seq",
                        "code", "SHADES");
        final long termId =
                database.insert("controlled_vocabulary_terms",
                        "controlled_vocabulary_term_id_seq", "code, covo_id", "CRIMSON",
                        vocabularyId);
        final long shadeId =
                database.insert("property_types", "property_type_id_seq",
                        "code, daty_id, covo_id", "SHADE", database.typeId("data_types",
                                "VOCABULARY"), vocabularyId);
        final long noteId =
                database.insert("property_types", "property_type_id_seq", "code, daty_id",
                        "NOTE", database.typeId("data_types", "VARCHAR"));
        final long typeId = database.typeId("experiment_types", "SIRNA_HCS");
        final long shadeAssignment =
                database.insert("experiment_type_property_types",
                        "experiment_type_property_type_id_seq", "exty_id, prty_id", typeId,
                        shadeId);
        final long noteAssignment =
                database.insert("experiment_type_property_types",
                        "experiment_type_property_type_id_seq", "exty_id, prty_id", typeId,
                        noteId);
        // Built by hand rather than with createExperiment, because the properties must be on the
        // DTO before it is created.
        final ExperimentDTO experiment = new ExperimentDTO(personId);
        experiment.setCode("FINDME");
        experiment.setExperimentType(factory.getExperimentTypeDAO().tryFindExperimentTypeByCode(
                "SIRNA_HCS"));
        experiment.setStudyObject(factory.getMaterialDAO().getMaterialById(geneId));
        experiment.setProject(factory.getProjectDAO().getProject(groupId, "SEARCH"));
        final EntityPropertyValueDTO shade =
                new EntityPropertyValueDTO(personId, shadeAssignment, shadeId);
        shade.setUntypedValue("CRIMSON", termId);
        final EntityPropertyValueDTO note =
                new EntityPropertyValueDTO(personId, noteAssignment, noteId);
        // The note holds "_" and "%" so that a search for the same text can be checked further
        // down.
        note.setUntypedValue("a_b 100%", null);
        experiment.setProperties(new EntityPropertyValueDTO[]
            { shade, note });
        factory.getExperimentDAO().createExperiment(experiment);
        // Runs after createExperiment, because the properties are written for the experiment id
        // that creation sets on the DTO.
        factory.getEntityPropertyTypeDAO(EntityKind.EXPERIMENT).createProperties(experiment);
        final IExperimentDAO dao = factory.getExperimentDAO();

        final List<EntityPropertyValueDTO> properties =
                dao.listEntityProperties(experiment.getId());
        assertEquals(2, properties.size());
        // The listing order is not fixed, so each value is checked according to its property type
        // id.
        for (final EntityPropertyValueDTO property : properties)
        {
            if (property.getPropertyTypeId() == shadeId)
            {
                assertEquals("CRIMSON", property.tryGetUntypedValue());
                assertEquals(Long.valueOf(termId), property.tryGetVocabularyTermId());
            } else
            {
                assertEquals("a_b 100%", property.tryGetUntypedValue());
                assertNull(property.tryGetVocabularyTermId());
            }
        }
        // listAllEntityProperties covers every experiment with properties, so the loop looks for
        // this one and checks that both values are attached.
        boolean holderFound = false;
        for (final IEntityPropertiesHolderDTO holder : dao.listAllEntityProperties())
        {
            if (holder.getId().equals(experiment.getId()))
            {
                holderFound = true;
                assertEquals(2, holder.getProperties().length);
            }
        }
        assertTrue(holderFound);

        // A hit is described as "/group/project/code (type)" plus the field that matched. The
        // lower-case "cri*" is expected to match the term CRIMSON.
        assertHit(dao.searchForExperiments("cri*"), "/SEARCH/SEARCH/FINDME (SIRNA_HCS)",
                "Property SHADE=CRIMSON");
        // The query holding "_" and "%" finds the note with exactly that text, while "aXb" in the
        // next check finds nothing.
        assertHit(dao.searchForExperiments("a_b 100%"), "/SEARCH/SEARCH/FINDME (SIRNA_HCS)",
                "Property NOTE=a_b 100%");
        assertEquals(0, dao.searchForExperiments("aXb").size());
        // "?" is expected to stand for one character, so "F?NDM" matches the code FINDME and the
        // hit reports the experiment code.
        assertHit(dao.searchForExperiments("F?NDM"), "/SEARCH/SEARCH/FINDME (SIRNA_HCS)",
                "Experiment Code: FINDME");
    }

    /**
     * Requires exactly one hit and compares its entity text and its description of what matched.
     */
    private static void assertHit(final Collection<SearchHitDescription> hits,
            final String entity, final String hitDescription)
    {
        assertEquals(1, hits.size());
        final SearchHitDescription hit = hits.iterator().next();
        assertEquals(entity, hit.getEntity());
        assertEquals(hitDescription, hit.getHitDescription());
    }

    @Test
    public void testAttachmentsWithVersions()
    {
        final long groupId = database.createGroupWithProject("ATTACH");
        final ExperimentDTO experiment = createExperiment("WITHFILES", groupId, "ATTACH", "SIRNA_HCS");
        final long experimentId = experiment.getId();
        final IExperimentAttachmentDAO dao = factory.getExperimentAttachmentDAO();
        // Before anything is attached, the lookup by file name gives null.
        assertNull(dao.tryFindExpAttachmentByExpIdAndFileName(experimentId, "notes.txt"));

        // Attaching notes.txt twice creates version 1 and then version 2, and
        // createExperimentAttachment writes each version into the returned FilePropertyDTO.
        final FilePropertyDTO first = attach(experimentId, "notes.txt", new byte[]
            { 1 });
        final FilePropertyDTO second = attach(experimentId, "notes.txt", new byte[]
            { 2, 3 });
        attach(experimentId, "other.txt", new byte[]
            { 4 });
        assertEquals(1, first.getVersion());
        assertEquals(2, second.getVersion());

        // Without a version, the lookup returns the highest version, here 2 with the content {2,
        // 3}.
        final ExperimentFileAttachmentDTO latest =
                dao.tryFindExpAttachmentByExpIdAndFileName(experimentId, "notes.txt");
        assertEquals(2, latest.getFileProperty().getVersion());
        assertArrayEquals(new byte[]
            { 2, 3 }, latest.getValue());
        assertArrayEquals(new byte[]
            { 1 }, dao.tryFindExpAttachmentByExpIdAndFileNameAndVersion(experimentId,
                "notes.txt", 1).getValue());
        // Asking for version 3, which does not exist, gives null.
        assertNull(dao.tryFindExpAttachmentByExpIdAndFileNameAndVersion(experimentId,
                "notes.txt", 3));
        // The list holds one entry per version: two for notes.txt and one for other.txt, so 3 in
        // all.
        final List<FilePropertyDTO> files = dao.listExperimentAttachments(experimentId);
        assertEquals(3, files.size());
        assertEquals("alice", files.get(0).getRegistrator().getUserId());
    }

    /**
     * Attaches the content under the file name for alice and returns the file property, on which
     * the DAO sets the version.
     */
    private static FilePropertyDTO attach(final long experimentId, final String fileName,
            final byte[] content)
    {
        final FilePropertyDTO fileProperty = new FilePropertyDTO();
        fileProperty.setFileName(fileName);
        final ExperimentFileAttachmentDTO attachment = new ExperimentFileAttachmentDTO(personId);
        attachment.setFileProperty(fileProperty);
        attachment.setValue(content);
        factory.getExperimentAttachmentDAO().createExperimentAttachment(experimentId, attachment);
        return fileProperty;
    }
}
