/*
 * Starts one server with its own database for the whole class and logs in an administrator once.
 * It then registers shared data: three genes, project P1, master plate MP1 and experiment E1. The
 * tests call the service for sessions, types, materials, property types, vocabularies,
 * experiments, plates, data sets, search and settings. Every test uses the static service proxy
 * and admin token set in registerData. Data written by one test stays in the database for the
 * others, so tests that add entities give them codes of their own. Failures are checked with
 * TestServer.assertFails, which is given a text and the call expected to fail.
 */
package ch.torrivo.cisd.lims.server;

import static ch.torrivo.cisd.lims.server.TestServer.assertFails;
import static ch.torrivo.cisd.lims.server.TestServer.codes;
import static ch.torrivo.cisd.lims.server.TestServer.component;
import static ch.torrivo.cisd.lims.server.TestServer.controlComponents;
import static ch.torrivo.cisd.lims.server.TestServer.fillers;
import static ch.torrivo.cisd.lims.server.TestServer.geometry96;
import static ch.torrivo.cisd.lims.server.TestServer.material;
import static ch.torrivo.cisd.lims.server.TestServer.newExperiment;
import static ch.torrivo.cisd.lims.server.TestServer.newSample;
import static ch.torrivo.cisd.lims.server.TestServer.property;
import static ch.torrivo.cisd.lims.server.TestServer.propertyType;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ch.torrivo.cisd.lims.base.BaseExperiment;
import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.base.ExperimentFileAttachment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ExperimentPlatesFilter;
import ch.torrivo.cisd.lims.base.ExternalData;
import ch.torrivo.cisd.lims.base.FileFormatType;
import ch.torrivo.cisd.lims.base.FileProperty;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.LimitFilter;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.MoleculeCriteria;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.ObservableType;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.PlainMaterial;
import ch.torrivo.cisd.lims.base.PlateDimension;
import ch.torrivo.cisd.lims.base.PropertyTypeEntityTypeRelation;
import ch.torrivo.cisd.lims.base.QueryRestriction;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.base.SampleComponent;
import ch.torrivo.cisd.lims.base.SampleComponentsLayout;
import ch.torrivo.cisd.lims.base.SampleFilter;
import ch.torrivo.cisd.lims.base.SampleGeneration;
import ch.torrivo.cisd.lims.base.SearchResult;
import ch.torrivo.cisd.lims.base.VocabularyTerm;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.PropertyType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

/**
 * Each job of the service, called through the client's RMI proxy on a server started as
 * {@link LIMSServer#main} starts it, on a PostgreSQL database of its own.
 */
public class LIMSServerTest
{
    /**
     * As a class rule it is set up before registerData runs, so the service it yields is ready
     * there; one server serves all tests.
     */
    @ClassRule
    public static final TestServer server = new TestServer("lims_server_test");

    /**
     * Static because it is set once in registerData and shared by all tests.
     */
    private static ILIMSService service;

    /**
     * Token of the administrator, used by most tests; the other tests log in as users of their
     * own.
     */
    private static String admin;

    @BeforeClass
    public static void registerData() throws Exception
    {
        service = server.getService();
        admin = server.login("admin", "secret");
        // Shared data: three genes, a project, one master plate and one experiment.
        service.registerMaterials(admin, new Material[]
            { material("G1", "GENE", null), material("G2", "GENE", null),
                    material("G3", "GENE", null) }, "GENE");
        // P1 is the project every experiment of this class is registered into.
        service.registerProject(admin, "P1");
        // MP1 holds G1 in well A1 and G2 in B2; testMasterPlateLayoutAndDimension reads this
        // layout back.
        registerMasterPlate("MP1");
        // E1 is registered after P1 and G1 exist, since newExperiment refers to both by code.
        service.registerExperiments(admin, new NewExperiment[]
            { newExperiment("P1", "E1", "G1") });
    }

    private static void registerMasterPlate(String code)
    {
        // Every plate made here has the 96-well geometry and the two gene components. The last two
        // arguments stay null here, while testRegisterDataSetsOfCellPlate passes a control layout
        // code as the first of them.
        service.registerMasterPlate(admin, code, geometry96(), new NewSampleComponent[]
            { component("A1", "G1", "GENE"), component("B2", "G2", "GENE") }, null, null);
    }

    // -------------- Sessions and roles

    @Test
    public void testLoginCreatesPersonAndCloseSessionEndsIt() throws Exception
    {
        // Logging in as a new user must create the person that listContacts then returns.
        final String token = server.login("user", "u");
        final List<String> userIds = new ArrayList<String>();
        for (final Person person : service.listContacts(token))
        {
            // User ids are compared in lower case, so the check does not depend on the case the
            // server stores.
            userIds.add(person.getUserId().toLowerCase());
        }
        // containsAll lets other persons, such as those logged in by other tests, appear in the
        // list too.
        assertTrue(userIds.toString(), userIds.containsAll(Arrays.asList("admin", "user")));
        service.closeSession(token);
        // After closeSession the same token must be refused, with the failure text mentioning the
        // session.
        assertFails("session", () -> service.listProjects(token));
    }

    @Test
    public void testWrongPasswordGivesNoToken()
    {
        // The admin account exists with password "secret", so only the wrong password can cause
        // the null result here.
        assertNull(server.login("admin", "wrong"));
    }

    @Test
    public void testUnknownGroupIsRefused()
    {
        // The credentials are right but the group is unknown, and the refusal must name the group.
        assertFails("NO_SUCH_GROUP", () -> service.tryToAuthenticate("admin", "secret",
                "NO_SUCH_GROUP", true, "host"));
    }

    @Test
    public void testUnknownTokenIsRefused()
    {
        // A token that no login produced is refused with the same text as the closed one in
        // testLoginCreatesPersonAndCloseSessionEndsIt.
        assertFails("session", () -> service.listProjects("no-such-token"));
    }

    @Test
    public void testCallOutsideRolesIsRefusedNamingTheMethod() throws Exception
    {
        // The observer may read: listing projects works and finds P1 from registerData.
        final String observer = server.login("observer", "o");
        assertTrue(codes(service.listProjects(observer)).contains("P1"));
        // Registering is outside the observer's roles, and the failure text must contain the
        // method name registerProject.
        assertFails("registerProject", () -> service.registerProject(observer,
                "P_BY_OBSERVER"));
    }

    // -------------- Projects, types, materials, property types, vocabularies

    @Test
    public void testRegisterProjectAndListIt() throws Exception
    {
        // P2 is used by no other test, so it can only be in the list because of this call.
        service.registerProject(admin, "P2");
        final List<String> codes = codes(service.listProjects(admin));
        assertTrue(codes.toString(), codes.contains("P2"));
    }

    @Test
    public void testRegisterAndListEntityTypes() throws Exception
    {
        service.registerExperimentType(admin, "ET1", "experiment type");
        service.registerSampleType(admin, "ST1", "sample type");
        service.registerMaterialType(admin, "MT1", "material type");
        // contains, not equality, is used since the lists may hold other types as well.
        assertTrue(codes(service.listExperimentTypes(admin)).contains("ET1"));
        assertTrue(codes(service.listSampleTypes(admin)).contains("ST1"));
        assertTrue(codes(service.listMaterialTypes(admin)).contains("MT1"));
    }

    @Test
    public void testRegisterAndListObservableAndFileFormatTypes() throws Exception
    {
        service.registerObservableType(admin, "OT1", "observable type");
        service.registerFileFormatType(admin, "FF1", "file format");
        final ObservableType[] observableTypes = service.listObservableTypes(admin);
        final FileFormatType[] fileFormatTypes = service.listFileFormatTypes(admin);
        assertTrue(codes(observableTypes).contains("OT1"));
        assertTrue(codes(fileFormatTypes).contains("FF1"));
    }

    @Test
    public void testListMaterialsWithPatternAndLimit() throws Exception
    {
        // The pattern G* matches G1, G2 and G3. With limit 2 only the first two come back, and the
        // assertion expects them in code order.
        final LimitFilter limit = new LimitFilter();
        limit.setLimit(2);
        final PlainMaterial[] materials = service.listMaterials(admin, "GENE", new String[]
            { "G*" }, limit);
        assertEquals("[G1, G2]", codes(materials).toString());
        // An exact code works as a pattern too, and a null limit filter is accepted.
        assertEquals("[G3]", codes(service.listMaterials(admin, "GENE", new String[]
            { "G3" }, null)).toString());
    }

    @Test
    public void testPropertyTypeAssignmentJobs() throws Exception
    {
        // REMARK is created first, since the assignment below refers to it by code.
        service.registerPropertyTypes(admin, new PropertyType[]
            { propertyType("REMARK", "VARCHAR") });
        assertTrue(codes(service.listPropertyTypes(admin)).contains("REMARK"));
        // fillers gives G3 the value "a remark" when REMARK is assigned to the GENE type, and the
        // call must return a non-null result.
        assertNotNull(service.assignEntityPropertyType(admin, EntityKind.MATERIAL, "REMARK",
                "GENE", false, fillers("G3", "a remark"), null));
        // GENE must have no other property type, so the count is 1 here and 0 after unassigning.
        assertEquals(1, service.listEntityPropertyTypes(admin, EntityKind.MATERIAL, "GENE").length);
        final List<String> related = new ArrayList<String>();
        for (final PropertyTypeEntityTypeRelation relation : service.listPropertyTypeRelations(
                admin, EntityKind.MATERIAL))
        {
            related.add(relation.getProperty().getCode());
        }
        assertTrue(related.toString(), related.contains("REMARK"));
        // The count is 1 after the assignment (G3 only) and becomes 2 once updateMaterialProperty
        // gives G2 a value as well.
        assertEquals(1, service.countPropertyTypedEntities(admin, EntityKind.MATERIAL, "GENE",
                "REMARK"));
        service.updateMaterialProperty(admin, "G2", "GENE", property("REMARK", "another remark"));
        assertEquals(2, service.countPropertyTypedEntities(admin, EntityKind.MATERIAL, "GENE",
                "REMARK"));
        service.unassignEntityPropertyType(admin, EntityKind.MATERIAL, "GENE", "REMARK");
        assertEquals(0, service.listEntityPropertyTypes(admin, EntityKind.MATERIAL, "GENE").length);
    }

    @Test
    public void testRegisterVocabularyAndListItsTerms() throws Exception
    {
        service.registerVocabulary(admin, "COLOURS", "colours", new String[]
            { "RED", "BLUE" }, false);
        assertTrue(codes(service.listVocabularies(admin)).contains("COLOURS"));
        // Terms are read by vocabulary code, and containsAll accepts a list holding more terms
        // than RED and BLUE.
        final VocabularyTerm[] terms = service.listVocabularyTerms(admin, "COLOURS");
        final List<String> termCodes = codes(terms);
        assertTrue(termCodes.toString(), termCodes.containsAll(Arrays.asList("RED", "BLUE")));
    }

    // -------------- Experiments

    @Test
    public void testRegisterExperimentAndReadIt() throws Exception
    {
        // E1 comes from registerData; its identifier is the pair of project and experiment codes.
        final ExperimentIdentifier e1 = new ExperimentIdentifier("P1", "E1");
        final QueryRestriction restriction = new QueryRestriction();
        restriction.setProjectCode("P1");
        assertTrue(codes(service.listExperiments(admin, restriction)).contains("E1"));
        assertEquals("E1", service.getExperimentInfoBasic(admin, e1).getCode());
        // The same filter object is used for both reads, and each must return a non-null procedure
        // array.
        final ExperimentPlatesFilter filter = new ExperimentPlatesFilter(false);
        final Experiment withPlates = service.getExperimentInfoWithPlates(admin, e1, filter);
        assertNotNull(withPlates.getProcedures());
        assertNotNull(service.getExperimentInfoWithDatasets(admin, e1, filter).getProcedures());
    }

    @Test
    public void testAttachFileAndReadItBack() throws Exception
    {
        final ExperimentIdentifier e1 = new ExperimentIdentifier("P1", "E1");
        final FileProperty file = new FileProperty();
        file.setFileName("notes.txt");
        final ExperimentFileAttachment attachment = new ExperimentFileAttachment();
        attachment.setFileProperty(file);
        // The attachment value is the Base64 text of the UTF-8 bytes of "hello". The value read
        // back by file name is decoded the same way, with 0 passed as the last argument.
        attachment.setValue(new String(Base64.encodeBase64("hello".getBytes("UTF-8")), "UTF-8"));
        service.addExperimentFileAttachment(admin, e1, attachment);
        final ExperimentFileAttachment read =
                service.getExperimentFileProperty(admin, e1, "notes.txt", 0);
        assertEquals("hello", new String(Base64.decodeBase64(read.getValue().getBytes("UTF-8")),
                "UTF-8"));
    }

    @Test
    public void testUpdateExperimentProperty() throws Exception
    {
        service.registerPropertyTypes(admin, new PropertyType[]
            { propertyType("SCREENER", "VARCHAR") });
        // SCREENER is assigned to the experiment type SIRNA_HCS with an empty filler array, so the
        // value comes from the update below.
        service.assignEntityPropertyType(admin, EntityKind.EXPERIMENT, "SCREENER", "SIRNA_HCS",
                false, new EntityPropertyFiller[0], null);
        // Here the experiment is named by the path "P1/E1", unlike the ExperimentIdentifier used
        // elsewhere.
        service.updateExperimentProperty(admin, "P1/E1", "SIRNA_HCS", property("SCREENER",
                "Ada"));
        final BaseExperiment experiment =
                service.getExperimentInfoBasic(admin, new ExperimentIdentifier("P1", "E1"));
        // Index 0 is checked, so SCREENER must be E1's only property.
        assertEquals("SCREENER", experiment.getProperties()[0].getCode());
        assertEquals("Ada", experiment.getProperties()[0].getUntypedValue());
    }

    @Test
    public void testInvalidatedExperimentIsHidden() throws Exception
    {
        // A separate experiment is invalidated so that E1 stays valid for the other tests.
        service.registerExperiments(admin, new NewExperiment[]
            { newExperiment("P1", "E_INVALID", "G1") });
        service.invalidateExperiment(admin, new ExperimentIdentifier("P1", "E_INVALID"), "wrong");
        final QueryRestriction restriction = new QueryRestriction();
        restriction.setSuppressInvalidated(true);
        final List<String> codes = codes(service.listExperiments(admin, restriction));
        // Both conditions are joined in one assertion whose message is the whole list of codes.
        assertTrue(codes.toString(), codes.contains("E1") && codes.contains("E_INVALID") == false);
    }

    @Test
    public void testPlateLocationsOfExperimentWithoutResultPlatesAreRefused()
    {
        final MoleculeCriteria criteria = new MoleculeCriteria();
        criteria.setCode("G1");
        criteria.setTypeCode("GENE");
        // E1 has no result plates, so asking for the plate locations of gene G1 must fail with
        // this text.
        assertFails("No result sample", () -> service.getPlateLocations(admin,
                new ExperimentIdentifier("P1", "E1"), criteria, true));
    }

    // -------------- Plates

    @Test
    public void testMasterPlateLayoutAndDimension() throws Exception
    {
        // The components must come back in the order A1, B2, giving the genes G1 and G2 registered
        // for MP1.
        final SampleComponentsLayout layout = service.getSampleMergedLayout(admin, "MP1");
        final List<String> materials = new ArrayList<String>();
        for (final SampleComponent component : layout.getComponents())
        {
            materials.add(component.getMaterialBatch().getMaterial().getCode());
        }
        assertEquals("[G1, G2]", materials.toString());
        // The 96-well geometry of MP1 gives 8 rows by 12 columns.
        final PlateDimension dimension = service.getPlateDimension("MP1", "LAB");
        assertEquals(new PlateDimension(8, 12), dimension);
    }

    @Test
    public void testRegisterControlLayoutAndListIt() throws Exception
    {
        // controlComponents puts gene G3 in well H12 of the layout CL1.
        service.registerControlLayout(admin, "CL1", geometry96(), controlComponents("H12", "G3"));
        assertEquals("[CL1]", codes(service.listSamples(admin, "CONTROL_LAYOUT", null, null,
                false)).toString());
    }

    @Test
    public void testRegisterSamplesListAndReadThem() throws Exception
    {
        // DP1 is a dilution plate generated from MP1.
        service.registerSamples(admin, new NewSample[]
            { newSample("DP1", "DILUTION_PLATE", "MP1", null) });
        final SampleFilter filter = new SampleFilter(new String[]
            { "DP1" }, false, true);
        final Sample[] samples = service.listSamples(admin, "DILUTION_PLATE", filter, null, true);
        assertEquals("[DP1]", codes(samples).toString());
        // The parent must be readable both from the listed sample and from the generator returned
        // by getSampleInfo.
        assertEquals("MP1", samples[0].getGeneratedFrom().getCode());
        final SampleGeneration info = service.getSampleInfo(admin, "DP1");
        assertEquals("MP1", info.getGenerator().getGeneratedFrom().getCode());
        // A master plate has no generator to check.
        service.registerSamples(admin, new NewSample[]
            { newSample("MP_NO_GENERATOR", "MASTER_PLATE", null, null, geometry96()) });
        // MP_NO_GENERATOR is registered with null for the parent and must still be listed exactly
        // once.
        assertEquals(1, service.listSamples(admin, "MASTER_PLATE", new SampleFilter(new String[]
            { "MP_NO_GENERATOR" }, false, true), null, false).length);
    }

    @Test
    public void testFailingCallRegistersNothing() throws Exception
    {
        // The first sample is valid, but the second names a plate that does not exist, so the call
        // must fail on the second.
        assertFails("NO_SUCH_PLATE", () -> service.registerSamples(admin, new NewSample[]
            { newSample("DP_ROLLED_BACK", "DILUTION_PLATE", "MP1", null),
                    newSample("DP_BAD", "DILUTION_PLATE", "NO_SUCH_PLATE", null) }));
        final SampleFilter filter = new SampleFilter(new String[]
            { "DP_ROLLED_BACK" }, false, false);
        // DP_ROLLED_BACK must be absent too, so a failing call keeps none of its samples,
        // including those before the failing one.
        assertEquals(0, service.listSamples(admin, "DILUTION_PLATE", filter, null, false).length);
    }

    @Test
    public void testUpdateSampleProperty() throws Exception
    {
        // A plate of its own is used, so changing its geometry leaves MP1 as the other tests
        // expect it.
        registerMasterPlate("MP_UPDATE");
        service.updateSampleProperty(admin, "MP_UPDATE", property("PLATE_GEOMETRY",
                "384_WELLS_16X24"));
        // MP_UPDATE was registered with 96 wells (8 rows), and the 384-well geometry 16X24 gives
        // 16 rows.
        assertEquals(16, service.getPlateDimension("MP_UPDATE", "LAB").getRows());
    }

    @Test
    public void testInvalidatedPlateIsHidden() throws Exception
    {
        registerMasterPlate("MP_INVALID");
        // invalidateSamples returns the codes it invalidated, here just MP_INVALID.
        assertArrayEquals(new String[]
            { "MP_INVALID" }, service.invalidateSamples(admin, new String[]
            { "MP_INVALID" }, "broken"));
        final SampleFilter filter = new SampleFilter(new String[]
            { "MP_INVALID" }, false, true);
        // An invalidated plate is no longer listed, even when asked for by its code.
        assertEquals(0, service.listSamples(admin, "MASTER_PLATE", filter, null, false).length);
    }

    @Test
    public void testRegisterDataSetsOfCellPlate() throws Exception
    {
        // The type codes that dataSet uses are registered first, with null for their descriptions.
        service.registerObservableType(admin, "DS_IMAGE", null);
        service.registerFileFormatType(admin, "DS_TIFF", null);
        service.registerControlLayout(admin, "CL_DS", geometry96(), controlComponents("H12", "G3"));
        // MP_DS holds G1 in well A1 and uses CL_DS, whose only component is G3 in H12, so the two
        // share no well yet.
        service.registerMasterPlate(admin, "MP_DS", geometry96(), new NewSampleComponent[]
            { component("A1", "G1", "GENE") }, "CL_DS", null);
        // The plates are chained in one call: DP_DS is made from MP_DS, and CP_DS from DP_DS.
        service.registerSamples(admin, new NewSample[]
            { newSample("DP_DS", "DILUTION_PLATE", "MP_DS", null),
                    newSample("CP_DS", "CELL_PLATE", "DP_DS", null) });
        // Only E_DS gets CP_DS as its fourth argument; E_DS_OLD exists to be invalidated below.
        service.registerExperiments(admin, new NewExperiment[]
            { newExperiment("P1", "E_DS", "G1", "CP_DS"), newExperiment("P1", "E_DS_OLD", "G1") });
        final ExperimentIdentifier experiment = new ExperimentIdentifier("P1", "E_DS");
        // registerDataSet must return the code of the registered data set.
        assertEquals("DS1", service.registerDataSet(admin, experiment, "CP_DS",
                "DATA_ACQUISITION", dataSet("DS1")));
        // The cell plate is reached as the first result sample of the first procedure, carrying
        // its data sets as measurement data.
        final Sample plate =
                service.getExperimentInfoWithDatasets(admin, experiment,
                        new ExperimentPlatesFilter(false)).getProcedures()[0].getResultSamples()[0];
        assertEquals("CP_DS", plate.getCode());
        assertEquals("[DS1]", codes(plate.getMeasurementData()).toString());

        final ExperimentIdentifier old = new ExperimentIdentifier("P1", "E_DS_OLD");
        service.invalidateExperiment(admin, old, "wrong");
        // A data set for an invalidated experiment must be refused, with the experiment code in
        // the message.
        assertFails("experiment 'E_DS_OLD' is invalid", () -> service.registerDataSet(admin, old,
                "CP_DS", "DATA_ACQUISITION", dataSet("DS_REFUSED")));

        // The control layout gets a component on the well of the master plate's component.
        new SimpleJdbcTemplate(server.getDatabase().getDataSource()).update(
                "insert into sample_components (id, code, samp_id, mabe_id) select "
                        + "nextval('sample_component_id_seq'), 'A1', samp_id, mabe_id "
                        + "from sample_components where code = 'H12'");
        // The control layout now also uses well A1, and registration still succeeds and returns
        // DS2.
        assertEquals("DS2", service.registerDataSet(admin, experiment, "CP_DS",
                "DATA_ACQUISITION", dataSet("DS2")));
        // Exactly one mail file must be in the server folder. DS1, registered before the shared
        // well existed, added none, and the one file present must name well A1.
        final File[] mails = new File(server.getFolder(), "mail").listFiles();
        assertEquals(1, mails.length);
        assertTrue(FileUtils.readFileToString(mails[0], "UTF-8").contains("'[A1]'"));
    }

    private static ExternalData dataSet(String code)
    {
        // Builds a data set with only a code and the type codes DS_IMAGE and DS_TIFF, which
        // testRegisterDataSetsOfCellPlate registers before it uses them.
        final ExternalData data = new ExternalData();
        data.setCode(code);
        final ObservableType observableType = new ObservableType();
        observableType.setCode("DS_IMAGE");
        data.setObservableType(observableType);
        final FileFormatType fileFormatType = new FileFormatType();
        fileFormatType.setCode("DS_TIFF");
        data.setFileFormatType(fileFormatType);
        return data;
    }

    // -------------- Search and settings

    @Test
    public void testSearchFindsMaterial()
    {
        // G1 is a registered gene, so the search must find at least one material.
        final SearchResult result = service.search(admin, "G1");
        assertTrue(result.getMaterialsFound() >= 1);
        // The reported count must match the number of materials actually returned.
        assertEquals(result.getMaterialsFound(), result.getMaterials().length);
    }

    @Test
    public void testDownloadServerUrlComesFromSettings()
    {
        // The expected value is fixed here, so a change to the test server's download URL setting
        // needs the same change here.
        assertEquals("http://localhost:8889", service.getDownloadServerUrl(admin));
    }
}
