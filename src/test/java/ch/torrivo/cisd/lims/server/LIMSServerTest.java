package ch.torrivo.cisd.lims.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.BaseExperiment;
import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.base.EntityType;
import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.base.ExperimentFileAttachment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ExperimentPlatesFilter;
import ch.torrivo.cisd.lims.base.FileFormatType;
import ch.torrivo.cisd.lims.base.FileProperty;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.LimitFilter;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.MoleculeCriteria;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.NewSampleComponentWithFixedMaterialType;
import ch.torrivo.cisd.lims.base.ObservableType;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.PlainMaterial;
import ch.torrivo.cisd.lims.base.PlateDimension;
import ch.torrivo.cisd.lims.base.Project;
import ch.torrivo.cisd.lims.base.PropertyTypeEntityTypeRelation;
import ch.torrivo.cisd.lims.base.QueryRestriction;
import ch.torrivo.cisd.lims.base.RMIBasedLIMSServiceFactory;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.base.SampleComponent;
import ch.torrivo.cisd.lims.base.SampleComponentsLayout;
import ch.torrivo.cisd.lims.base.SampleFilter;
import ch.torrivo.cisd.lims.base.SampleGeneration;
import ch.torrivo.cisd.lims.base.SampleType;
import ch.torrivo.cisd.lims.base.SearchResult;
import ch.torrivo.cisd.lims.base.Vocabulary;
import ch.torrivo.cisd.lims.base.VocabularyTerm;
import ch.torrivo.cisd.lims.base.properties.EntityDataType;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.io.File;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Each job of the service, called through the client's RMI proxy on a server started as
 * {@link LIMSServer#main} starts it, on a PostgreSQL database of its own.
 */
public class LIMSServerTest
{
    private static final String DATABASE = "lims_server_test_" + System.currentTimeMillis();

    private static final String PLATE_GEOMETRY = "PLATE_GEOMETRY";

    private static File folder;

    private static LIMSServer server;

    private static ILIMSService service;

    private static String admin;

    @BeforeClass
    public static void startServer() throws Exception
    {
        executeOnAdminDatabase("create database " + DATABASE);
        folder = new File(System.getProperty("java.io.tmpdir"), DATABASE);
        folder.mkdirs();
        final File userFile = new File(folder, "users.txt");
        FileUtils.writeStringToFile(userFile,
                "admin:secret:Ada:Admin:ada@localhost\nuser:u\nobserver:o\n", "UTF-8");
        final ServerSocket socket = new ServerSocket(0);
        final int port = socket.getLocalPort();
        socket.close();
        final Properties settings = LIMSServer.loadSettings(null);
        settings.setProperty("database.url", "jdbc:postgresql://localhost:5432/" + DATABASE);
        settings.setProperty("rmi.port", Integer.toString(port));
        settings.setProperty("http.port", "0");
        settings.setProperty("authentication.user-file", userFile.getPath());
        settings.setProperty("mail.folder", new File(folder, "mail").getPath());
        settings.setProperty("roles.ADMIN", "admin");
        settings.setProperty("roles.USER", "user");
        settings.setProperty("roles.OBSERVER", "observer");
        server = new LIMSServer(settings);
        server.start();
        service = RMIBasedLIMSServiceFactory.INSTANCE.createLIMSService("rmi://localhost:" + port);
        admin = login("admin", "secret");
        // Shared data: three genes, a project, one master plate and one experiment.
        service.registerMaterials(admin, new Material[]
            { material("G1"), material("G2"), material("G3") }, "GENE");
        service.registerProject(admin, "P1");
        registerMasterPlate("MP1");
        service.registerExperiments(admin, new NewExperiment[]
            { experiment("E1") });
    }

    @AfterClass
    public static void stopServer() throws Exception
    {
        if (server != null)
        {
            server.stop();
        }
        executeOnAdminDatabase("drop database if exists " + DATABASE + " with (force)");
        FileUtils.deleteQuietly(folder);
    }

    private static void executeOnAdminDatabase(String sql) throws SQLException
    {
        final Connection connection =
                DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres",
                        "postgres", "");
        try
        {
            connection.createStatement().execute(sql);
        } finally
        {
            connection.close();
        }
    }

    private static String login(String user, String password)
    {
        return service.tryToAuthenticate(user, password, "LAB", true, "testhost");
    }

    private static Material material(String code)
    {
        final EntityType type = new EntityType();
        type.setCode("GENE");
        final Material material = new Material();
        material.setCode(code);
        material.setMaterialType(type);
        return material;
    }

    private static PropertyType propertyType(String code)
    {
        final PropertyType propertyType = new PropertyType();
        propertyType.setCode(code);
        propertyType.setType(EntityDataType.VARCHAR.name());
        propertyType.setUserLabel(code.toLowerCase());
        propertyType.setDescription("the " + code.toLowerCase());
        return propertyType;
    }

    private static SimpleEntityProperty[] geometry()
    {
        return new SimpleEntityProperty[]
            { new SimpleEntityProperty(PLATE_GEOMETRY, "geometry", EntityDataType.VARCHAR,
                    "96_WELLS_8X12") };
    }

    private static void registerMasterPlate(String code)
    {
        final NewSampleComponent a1 = new NewSampleComponent();
        a1.setCode("A1");
        a1.setMaterialCode("G1");
        a1.setMaterialTypeCode("GENE");
        final NewSampleComponent b2 = new NewSampleComponent();
        b2.setCode("B2");
        b2.setMaterialCode("G2");
        b2.setMaterialTypeCode("GENE");
        service.registerMasterPlate(admin, code, geometry(), new NewSampleComponent[]
            { a1, b2 }, null, null);
    }

    private static NewExperiment experiment(String code)
    {
        final NewExperiment experiment = new NewExperiment();
        experiment.setCode(code);
        experiment.setProjectCode("P1");
        experiment.setExperimentTypeCode("SIRNA_HCS");
        experiment.setStudyObjectCode("G1");
        experiment.setStudyObjectTypeCode("GENE");
        experiment.setDescription("experiment " + code);
        experiment.setProperties(new SimpleEntityProperty[0]);
        return experiment;
    }

    private static NewSample dilutionPlate(String code, String masterPlateCode)
    {
        final NewSample sample = new NewSample();
        sample.setCode(code);
        sample.setSampleTypeCode("DILUTION_PLATE");
        sample.setGeneratedFrom(masterPlateCode);
        sample.setProperties(new SimpleEntityProperty[0]);
        return sample;
    }

    private static List<String> codes(Object[] beans) throws Exception
    {
        final List<String> codes = new ArrayList<String>();
        for (final Object bean : beans)
        {
            codes.add((String) bean.getClass().getMethod("getCode").invoke(bean));
        }
        return codes;
    }

    private static void assertRefused(String expectedMessagePart, Runnable call)
    {
        try
        {
            call.run();
            fail("UserFailureException expected");
        } catch (UserFailureException ex)
        {
            assertTrue(ex.getMessage(), ex.getMessage().contains(expectedMessagePart));
        }
    }

    // -------------- Sessions and roles

    @Test
    public void testLoginCreatesPersonAndCloseSessionEndsIt() throws Exception
    {
        final String token = login("user", "u");
        final List<String> userIds = new ArrayList<String>();
        for (final Person person : service.listContacts(token))
        {
            userIds.add(person.getUserId().toLowerCase());
        }
        assertTrue(userIds.toString(), userIds.containsAll(Arrays.asList("admin", "user")));
        service.closeSession(token);
        assertRefused("session", new Runnable()
            {
                public void run()
                {
                    service.listProjects(token);
                }
            });
    }

    @Test
    public void testWrongPasswordGivesNoToken()
    {
        assertNull(login("admin", "wrong"));
    }

    @Test
    public void testUnknownGroupIsRefused()
    {
        assertRefused("NO_SUCH_GROUP", new Runnable()
            {
                public void run()
                {
                    service.tryToAuthenticate("admin", "secret", "NO_SUCH_GROUP", true, "host");
                }
            });
    }

    @Test
    public void testUnknownTokenIsRefused()
    {
        assertRefused("session", new Runnable()
            {
                public void run()
                {
                    service.listProjects("no-such-token");
                }
            });
    }

    @Test
    public void testCallOutsideRolesIsRefusedNamingTheMethod() throws Exception
    {
        final String observer = login("observer", "o");
        assertTrue(codes(service.listProjects(observer)).contains("P1"));
        assertRefused("registerProject", new Runnable()
            {
                public void run()
                {
                    service.registerProject(observer, "P_BY_OBSERVER");
                }
            });
    }

    // -------------- Projects, types, materials, property types, vocabularies

    @Test
    public void testRegisterProjectAndListIt() throws Exception
    {
        service.registerProject(admin, "P2");
        final List<String> codes = new ArrayList<String>();
        for (final Project project : service.listProjects(admin))
        {
            codes.add(project.getCode());
        }
        assertTrue(codes.toString(), codes.contains("P2"));
    }

    @Test
    public void testRegisterAndListEntityTypes() throws Exception
    {
        service.registerExperimentType(admin, "ET1", "experiment type");
        service.registerSampleType(admin, "ST1", "sample type");
        service.registerMaterialType(admin, "MT1", "material type");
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
        final LimitFilter limit = new LimitFilter();
        limit.setLimit(2);
        final PlainMaterial[] materials = service.listMaterials(admin, "GENE", new String[]
            { "G*" }, limit);
        assertEquals("[G1, G2]", codes(materials).toString());
        assertEquals("[G3]", codes(service.listMaterials(admin, "GENE", new String[]
            { "G3" }, null)).toString());
    }

    @Test
    public void testPropertyTypeAssignmentJobs() throws Exception
    {
        service.registerPropertyTypes(admin, new PropertyType[]
            { propertyType("REMARK") });
        assertTrue(codes(service.listPropertyTypes(admin)).contains("REMARK"));
        final EntityPropertyFiller filler = new EntityPropertyFiller();
        filler.setEntityCode("G3");
        filler.setPropertyValue("a remark");
        assertNotNull(service.assignEntityPropertyType(admin, EntityKind.MATERIAL, "REMARK",
                "GENE", false, new EntityPropertyFiller[]
                    { filler }, null));
        assertEquals(1, service.listEntityPropertyTypes(admin, EntityKind.MATERIAL, "GENE").length);
        final List<String> related = new ArrayList<String>();
        for (final PropertyTypeEntityTypeRelation relation : service.listPropertyTypeRelations(
                admin, EntityKind.MATERIAL))
        {
            related.add(relation.getProperty().getCode());
        }
        assertTrue(related.toString(), related.contains("REMARK"));
        assertEquals(1, service.countPropertyTypedEntities(admin, EntityKind.MATERIAL, "GENE",
                "REMARK"));
        service.updateMaterialProperty(admin, "G2", "GENE", new SimpleEntityProperty("REMARK",
                "remark", EntityDataType.VARCHAR, "another remark"));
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
        final VocabularyTerm[] terms = service.listVocabularyTerms(admin, "COLOURS");
        final List<String> termCodes = codes(terms);
        assertTrue(termCodes.toString(), termCodes.containsAll(Arrays.asList("RED", "BLUE")));
    }

    // -------------- Experiments

    @Test
    public void testRegisterExperimentAndReadIt() throws Exception
    {
        final ExperimentIdentifier e1 = new ExperimentIdentifier("P1", "E1");
        final QueryRestriction restriction = new QueryRestriction();
        restriction.setProjectCode("P1");
        assertTrue(codes(service.listExperiments(admin, restriction)).contains("E1"));
        assertEquals("E1", service.getExperimentInfoBasic(admin, e1).getCode());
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
            { propertyType("SCREENER") });
        service.assignEntityPropertyType(admin, EntityKind.EXPERIMENT, "SCREENER", "SIRNA_HCS",
                false, new EntityPropertyFiller[0], null);
        service.updateExperimentProperty(admin, "P1/E1", "SIRNA_HCS", new SimpleEntityProperty(
                "SCREENER", "screener", EntityDataType.VARCHAR, "Ada"));
        final BaseExperiment experiment =
                service.getExperimentInfoBasic(admin, new ExperimentIdentifier("P1", "E1"));
        assertEquals("SCREENER", experiment.getProperties()[0].getCode());
        assertEquals("Ada", experiment.getProperties()[0].getUntypedValue());
    }

    @Test
    public void testInvalidatedExperimentIsHidden() throws Exception
    {
        service.registerExperiments(admin, new NewExperiment[]
            { experiment("E_INVALID") });
        service.invalidateExperiment(admin, new ExperimentIdentifier("P1", "E_INVALID"), "wrong");
        final QueryRestriction restriction = new QueryRestriction();
        restriction.setSuppressInvalidated(true);
        final List<String> codes = codes(service.listExperiments(admin, restriction));
        assertTrue(codes.toString(), codes.contains("E1") && codes.contains("E_INVALID") == false);
    }

    @Test
    public void testPlateLocationsOfExperimentWithoutResultPlatesAreRefused()
    {
        final MoleculeCriteria criteria = new MoleculeCriteria();
        criteria.setCode("G1");
        criteria.setTypeCode("GENE");
        assertRefused("No result sample", new Runnable()
            {
                public void run()
                {
                    service.getPlateLocations(admin, new ExperimentIdentifier("P1", "E1"),
                            criteria, true);
                }
            });
    }

    // -------------- Plates

    @Test
    public void testMasterPlateLayoutAndDimension() throws Exception
    {
        final SampleComponentsLayout layout = service.getSampleMergedLayout(admin, "MP1");
        final List<String> materials = new ArrayList<String>();
        for (final SampleComponent component : layout.getComponents())
        {
            materials.add(component.getMaterialBatch().getMaterial().getCode());
        }
        assertEquals("[G1, G2]", materials.toString());
        final PlateDimension dimension = service.getPlateDimension("MP1", "LAB");
        assertEquals(new PlateDimension(8, 12), dimension);
    }

    @Test
    public void testRegisterControlLayoutAndListIt() throws Exception
    {
        final NewSampleComponentWithFixedMaterialType component =
                new NewSampleComponentWithFixedMaterialType();
        component.setCode("H12");
        component.setMaterialCode("G3");
        service.registerControlLayout(admin, "CL1", geometry(),
                new NewSampleComponentWithFixedMaterialType[]
                    { component });
        assertEquals("[CL1]", codes(service.listSamples(admin, "CONTROL_LAYOUT", null, null,
                false)).toString());
    }

    @Test
    public void testRegisterSamplesListAndReadThem() throws Exception
    {
        service.registerSamples(admin, new NewSample[]
            { dilutionPlate("DP1", "MP1") });
        final SampleFilter filter = new SampleFilter(new String[]
            { "DP1" }, false, true);
        final Sample[] samples = service.listSamples(admin, "DILUTION_PLATE", filter, null, true);
        assertEquals("[DP1]", codes(samples).toString());
        assertEquals("MP1", samples[0].getGeneratedFrom().getCode());
        final SampleGeneration info = service.getSampleInfo(admin, "DP1");
        assertEquals("MP1", info.getGenerator().getGeneratedFrom().getCode());
    }

    @Test
    public void testFailingCallRegistersNothing() throws Exception
    {
        assertRefused("NO_SUCH_PLATE", new Runnable()
            {
                public void run()
                {
                    service.registerSamples(admin, new NewSample[]
                        { dilutionPlate("DP_ROLLED_BACK", "MP1"),
                                dilutionPlate("DP_BAD", "NO_SUCH_PLATE") });
                }
            });
        final SampleFilter filter = new SampleFilter(new String[]
            { "DP_ROLLED_BACK" }, false, false);
        assertEquals(0, service.listSamples(admin, "DILUTION_PLATE", filter, null, false).length);
    }

    @Test
    public void testUpdateSampleProperty() throws Exception
    {
        registerMasterPlate("MP_UPDATE");
        service.updateSampleProperty(admin, "MP_UPDATE", new SimpleEntityProperty(
                PLATE_GEOMETRY, "geometry", EntityDataType.VARCHAR, "384_WELLS_16X24"));
        assertEquals(16, service.getPlateDimension("MP_UPDATE", "LAB").getRows());
    }

    @Test
    public void testInvalidatedPlateIsHidden() throws Exception
    {
        registerMasterPlate("MP_INVALID");
        assertArrayEquals(new String[]
            { "MP_INVALID" }, service.invalidateSamples(admin, new String[]
            { "MP_INVALID" }, "broken"));
        final SampleFilter filter = new SampleFilter(new String[]
            { "MP_INVALID" }, false, true);
        assertEquals(0, service.listSamples(admin, "MASTER_PLATE", filter, null, false).length);
    }

    // -------------- Search and settings

    @Test
    public void testSearchFindsMaterial()
    {
        final SearchResult result = service.search(admin, "G1");
        assertTrue(result.getMaterialsFound() >= 1);
        assertEquals(result.getMaterialsFound(), result.getMaterials().length);
    }

    @Test
    public void testDownloadServerUrlComesFromSettings()
    {
        assertEquals("http://localhost:8889", service.getDownloadServerUrl(admin));
    }
}
