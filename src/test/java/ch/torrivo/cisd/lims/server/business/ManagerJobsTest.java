/*
 * Exercises the managers of the domain model, one group of jobs per test, through the base class's
 * shared session and database. Each test registers entities, reads them back and uses assertFails
 * to check that a repeated or invalid registration yields a UserFailureException with a given
 * text. The tests share one database, so each one registers codes no other test here uses. Types
 * such as GENE, SIRNA_HCS and DATA_ACQUISITION are used without being registered, so they must
 * already exist in a new database.
 */
package ch.torrivo.cisd.lims.server.business;

import static ch.torrivo.cisd.lims.server.TestServer.assertFails;
import static ch.torrivo.cisd.lims.server.TestServer.codes;
import static ch.torrivo.cisd.lims.server.TestServer.material;
import static ch.torrivo.cisd.lims.server.TestServer.newExperiment;
import static ch.torrivo.cisd.lims.server.TestServer.propertyType;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.BaseExperiment;
import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.base.ExperimentFileAttachment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.FileProperty;
import ch.torrivo.cisd.lims.base.LimitFilter;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.PlainMaterial;
import ch.torrivo.cisd.lims.base.ProcessingInstruction;
import ch.torrivo.cisd.lims.base.QueryRestriction;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.PropertyType;

import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * One test per group of simple jobs of the managers: persons, projects, types, vocabularies,
 * property types, materials and experiments.
 */
public final class ManagerJobsTest extends AbstractDomainModelTestCase
{
    @Test
    public void testPersonsAndProjects()
    {
        // A second login does not register the person again.
        assertEquals("tester@example.org", domainModel.getPersonManager().getOrRegisterPerson(
                session).getEmail());
        // One person in total also shows that no other test of this class registers a person.
        assertEquals(1, domainModel.getPersonManager().listPersons(session).length);

        final IProjectManager projectManager = domainModel.getProjectManager();
        projectManager.registerProject(session, "PRJ");
        assertEquals("PRJ", projectManager.listProjects(session)[0].getCode());
        // The lambda serves as assertFails' Runnable; the duplicate must surface as a
        // UserFailureException mentioning "already exists".
        assertFails("already exists", () -> projectManager.registerProject(session, "PRJ"));
    }

    @Test
    public void testTypes() throws Exception
    {
        final IEntityPropertyManager manager = domainModel.getEntityPropertyManager();
        manager.registerEntityType(session, EntityKind.MATERIAL, "COMPOUND", "Compound");
        // A null description is accepted when a type is new.
        manager.registerEntityType(session, EntityKind.EXPERIMENT, "OTHER_HCS", null);
        manager.registerEntityType(session, EntityKind.SAMPLE, "OTHER_PLATE", null);
        assertFails("already exists", () -> manager.registerEntityType(session,
                EntityKind.MATERIAL, "COMPOUND", null));
        // codes() reads getCode() reflectively, so lists of differently typed beans can be checked
        // as plain strings.
        assertTrue(codes(domainModel.getMaterialManager().listMaterialTypes()).contains("COMPOUND"));
        assertTrue(codes(domainModel.getExperimentManager().listExperimentTypes()).contains(
                "OTHER_HCS"));

        final IFileFormatTypeManager fileFormats = domainModel.getFileFormatTypeManager();
        fileFormats.registerFileFormatType("TIFF", "Tagged image");
        // TIFF must be the only entry, so a new database holds no file format types before this
        // test.
        assertEquals("[TIFF]", codes(fileFormats.listFileFormatTypes()).toString());
        assertFails("already exists", () -> fileFormats.registerFileFormatType("TIFF", null));
        domainModel.getObservableTypeManager().registerObservableType("IMAGE", null);
        // assertFails is not used here because the check is on the exception's cause, not on its
        // message.
        try
        {
            domainModel.getObservableTypeManager().registerObservableType("IMAGE", null);
            fail("Duplicate observable type registered.");
        } catch (UserFailureException ex)
        {
            // The duplicate is reported with the database error as its cause.
            assertTrue(ex.getCause() instanceof DataIntegrityViolationException);
        }
    }

    @Test
    public void testVocabulariesAndPropertyTypes() throws Exception
    {
        final IPropertyTypeManager manager = domainModel.getPropertyTypeManager();
        // The last argument decides what a repeated code does: false rejects COLORS a second time,
        // while true adds BLUE to it, giving the 3 terms counted below (RED, GREEN, BLUE).
        manager.registerVocabulary(session, "COLORS", "Colors", new String[]
            { "RED", "GREEN" }, false);
        assertFails("already exists", () -> manager.registerVocabulary(session, "COLORS", null,
                new String[] { "BLUE" }, false));
        manager.registerVocabulary(session, "COLORS", null, new String[]
            { "BLUE" }, true);
        assertEquals("[COLORS]", codes(manager.listVocabularies(session)).toString());
        // The registrator is the session's user, tester.
        assertEquals("tester", manager.listVocabularies(session)[0].getRegistrator().getUserId());
        assertEquals(3, manager.listVocabularyTerms(session, "COLORS").length);

        final PropertyType color = propertyType("COLOR", "VOCABULARY");
        // A VOCABULARY-typed property type is tied to its vocabulary through this code.
        color.setVocabularyCode("COLORS");
        manager.registerPropertyTypes(session, new PropertyType[]
            { color, propertyType("SIZE", "INTEGER") });
        // The error message names the duplicate code, SIZE.
        assertFails("SIZE", () -> manager.registerPropertyTypes(session, new PropertyType[]
            { propertyType("SIZE", "INTEGER") }));
        final List<String> listed =
                codes(domainModel.getEntityPropertyManager().listPropertyTypes(session));
        // contains is checked instead of equality, since the list may hold other property types
        // besides these two.
        assertTrue(listed.toString(), listed.contains("COLOR") && listed.contains("SIZE"));
    }

    @Test
    public void testMaterials() throws Exception
    {
        final IMaterialManager manager = domainModel.getMaterialManager();
        final Material gene = material("GENE_A", "GENE", null);
        manager.registerMaterials(session, new Material[]
            { gene, material("GENE_B", "GENE", null), material("OTHER", "GENE", null) }, "GENE");
        assertFails("already registered", () -> manager.registerMaterials(session,
                new Material[] { material("GENE_A", "GENE", null) }, "GENE"));
        // The inhibited material named by X must already exist; UNKNOWN does not, so registration
        // fails with "do not exist".
        assertFails("do not exist", () -> manager.registerMaterials(session, new Material[]
            { material("X", "GENE", material("UNKNOWN", "GENE", null)) }, "GENE"));

        // "GENE_*" matches GENE_A and GENE_B but not OTHER; starting at 1 skips one of the two,
        // which leaves 1 material although the limit is 5.
        final LimitFilter limit = new LimitFilter();
        limit.setStart(1);
        limit.setLimit(5);
        final PlainMaterial[] materials = manager.listMaterials(session, "GENE", new String[]
            { "GENE_*" }, limit);
        assertEquals(1, materials.length);
        assertEquals("tester", materials[0].getRegistrator().getUserId());
    }

    @Test
    public void testExperiments() throws Exception
    {
        domainModel.getProjectManager().registerProject(session, "EXP_PRJ");
        domainModel.getMaterialManager().registerMaterials(session, new Material[]
            { material("STUDY", "GENE", null) }, "GENE");
        // Starts with an empty instruction array, which is then replaced by one instruction that
        // has a path.
        final NewExperiment newExperiment = newExperiment("EXP_PRJ", "E1", "STUDY");
        final ProcessingInstruction instruction = new ProcessingInstruction();
        instruction.setProcedureTypeCode("DATA_ACQUISITION");
        instruction.setPath("/analysis");
        newExperiment.setProcessingInstructions(new ProcessingInstruction[]
            { instruction });
        final IExperimentManager manager = domainModel.getExperimentManager();
        manager.registerExperiments(session, new NewExperiment[]
            { newExperiment, newExperiment("EXP_PRJ", "E2", "STUDY") });
        // The same bean is reused for E3, and the instruction is shared by reference, so clearing
        // its path changes what this third registration sends.
        newExperiment.setCode("E3");
        instruction.setPath(null);
        assertFails("processing path", () -> manager.registerExperiments(session,
                new NewExperiment[] { newExperiment }));

        final ExperimentIdentifier identifier = new ExperimentIdentifier("EXP_PRJ", "E1");
        final ExperimentFileAttachment attachment = new ExperimentFileAttachment();
        attachment.setFileProperty(new FileProperty());
        attachment.getFileProperty().setFileName("notes.txt");
        // The attachment value travels as Base64 text: "hello" is encoded to ASCII here and
        // decoded after reading, so the round trip compares raw bytes.
        attachment.setValue(new String(Base64.encodeBase64("hello".getBytes()), "ASCII"));
        manager.addExperimentAttachment(session, identifier, attachment);
        final ExperimentFileAttachment loaded =
                manager.getExperimentFileAttachment(session, identifier, "notes.txt", 0);
        assertArrayEquals("hello".getBytes(), Base64.decodeBase64(loaded.getValue().getBytes()));

        final Experiment experiment = manager.getExperimentInfo(session, identifier);
        assertEquals("STUDY", experiment.getStudyObject().getCode());
        assertEquals("notes.txt", experiment.getFileProperties()[0].getFileName());
        // The path still reads "/analysis" although the bean was cleared afterwards, so E1's
        // stored instruction does not depend on that bean.
        assertEquals("/analysis", experiment.getProcessingInstructions()[0].getPath());

        manager.invalidateExperiment(session, identifier, "wrong");
        // The second invalidation fails with "already invalid" even though its reason is null.
        assertFails("already invalid", () -> manager.invalidateExperiment(session, identifier,
                null));
        final QueryRestriction restriction = new QueryRestriction();
        restriction.setProjectCode("EXP_PRJ");
        // E1 drops out of the list because it was invalidated just above.
        restriction.setSuppressInvalidated(true);
        final BaseExperiment[] experiments = manager.listExperiments(session, restriction);
        // E3 was rolled back with its invalid processing instruction.
        assertEquals("[E2]", codes(experiments).toString());
        // An unknown project makes listing fail with a message naming it, instead of returning an
        // empty array.
        restriction.setProjectCode("NO_SUCH_PROJECT");
        assertFails("NO_SUCH_PROJECT", () -> manager.listExperiments(session, restriction));
    }
}
