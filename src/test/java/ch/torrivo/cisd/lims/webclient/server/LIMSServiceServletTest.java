package ch.torrivo.cisd.lims.webclient.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.base.EntityType;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.NewSampleComponentWithFixedMaterialType;
import ch.torrivo.cisd.lims.base.RMIBasedLIMSServiceFactory;
import ch.torrivo.cisd.lims.base.properties.EntityDataType;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.server.LIMSServer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The calls of the web client, posted as GWT-RPC requests to the HTTP server of a server started
 * as {@link LIMSServer#main} starts it, on a PostgreSQL database of its own. The data are
 * registered through the RMI service. A response is checked for the strings it carries.
 */
public class LIMSServiceServletTest
{
    private static final String DATABASE = "lims_web_test_" + System.currentTimeMillis();

    private static final String SERVICE =
            ch.torrivo.cisd.lims.webclient.client.ILIMSService.class.getName();

    private static File folder;

    private static LIMSServer server;

    private static String baseUrl;

    private String cookie;

    @BeforeClass
    public static void startServer() throws Exception
    {
        executeOnAdminDatabase("create database " + DATABASE);
        folder = new File(System.getProperty("java.io.tmpdir"), DATABASE);
        FileUtils.writeStringToFile(new File(folder, "users.txt"), "admin:secret\n", "UTF-8");
        FileUtils.writeStringToFile(new File(folder, "web/LIMS/LIMS.html"), "the page", "UTF-8");
        final Properties settings = LIMSServer.loadSettings(null);
        settings.setProperty("database.url", "jdbc:postgresql://localhost:5432/" + DATABASE);
        settings.setProperty("rmi.port", Integer.toString(getFreePort()));
        settings.setProperty("http.port", Integer.toString(getFreePort()));
        settings.setProperty("http.web-folder", new File(folder, "web").getPath());
        settings.setProperty("authentication.user-file", new File(folder, "users.txt").getPath());
        settings.setProperty("mail.folder", new File(folder, "mail").getPath());
        server = new LIMSServer(settings);
        server.start();
        baseUrl = "http://localhost:" + settings.getProperty("http.port") + "/LIMS/";
        registerData(RMIBasedLIMSServiceFactory.INSTANCE.createLIMSService("rmi://localhost:"
                + settings.getProperty("rmi.port")));
    }

    /**
     * Registers the gene G1 with the symbol SYM1, the oligo O1 inhibiting it, the control layout
     * CL_IN, the plates MP1 (with O1 in A1), DP1 and CP1, and the experiment P1/E1 screening CP1
     * with CL_IN.
     */
    private static void registerData(ILIMSService service)
    {
        final String admin = service.tryToAuthenticate("admin", "secret", "LAB", true, "test");
        final Material gene = material("G1", "GENE", null);
        service.registerMaterials(admin, new Material[]
            { gene }, "GENE");
        service.registerMaterials(admin, new Material[]
            { material("O1", "OLIGO", gene) }, "OLIGO");
        final PropertyType symbol = new PropertyType();
        symbol.setCode("GENE_SYMBOL");
        symbol.setType(EntityDataType.VARCHAR.name());
        symbol.setUserLabel("gene symbol");
        service.registerPropertyTypes(admin, new PropertyType[]
            { symbol });
        final EntityPropertyFiller filler = new EntityPropertyFiller();
        filler.setEntityCode("G1");
        filler.setPropertyValue("SYM1");
        service.assignEntityPropertyType(admin, EntityKind.MATERIAL, "GENE_SYMBOL", "GENE",
                false, new EntityPropertyFiller[]
                    { filler }, null);
        final SimpleEntityProperty[] geometry = new SimpleEntityProperty[]
            { new SimpleEntityProperty("PLATE_GEOMETRY", "geometry", EntityDataType.VARCHAR,
                    "96_WELLS_8X12") };
        final NewSampleComponentWithFixedMaterialType control =
                new NewSampleComponentWithFixedMaterialType();
        control.setCode("H12");
        control.setMaterialCode("G1");
        service.registerControlLayout(admin, "CL_IN", geometry,
                new NewSampleComponentWithFixedMaterialType[]
                    { control });
        final NewSampleComponent well = new NewSampleComponent();
        well.setCode("A1");
        well.setMaterialCode("O1");
        well.setMaterialTypeCode("OLIGO");
        service.registerMasterPlate(admin, "MP1", geometry, new NewSampleComponent[]
            { well }, null, null);
        service.registerSamples(admin, new NewSample[]
            { sample("DP1", "DILUTION_PLATE", "MP1"), sample("CP1", "CELL_PLATE", "DP1") });
        service.registerProject(admin, "P1");
        final NewExperiment experiment = new NewExperiment();
        experiment.setCode("E1");
        experiment.setProjectCode("P1");
        experiment.setExperimentTypeCode("SIRNA_HCS");
        experiment.setStudyObjectCode("G1");
        experiment.setStudyObjectTypeCode("GENE");
        experiment.setCellPlates(new String[]
            { "CP1" });
        experiment.setControlLayoutCode("CL_IN");
        experiment.setProperties(new SimpleEntityProperty[0]);
        service.registerExperiments(admin, new NewExperiment[]
            { experiment });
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

    private static int getFreePort() throws IOException
    {
        final ServerSocket socket = new ServerSocket(0);
        final int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    private static void executeOnAdminDatabase(String sql) throws Exception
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

    private static Material material(String code, String typeCode, Material inhibitedOrNull)
    {
        final EntityType type = new EntityType();
        type.setCode(typeCode);
        final Material material = new Material();
        material.setCode(code);
        material.setMaterialType(type);
        material.setInhibitorOf(inhibitedOrNull);
        material.setProperties(new SimpleEntityProperty[0]);
        return material;
    }

    private static NewSample sample(String code, String typeCode, String generatedFrom)
    {
        final NewSample sample = new NewSample();
        sample.setCode(code);
        sample.setSampleTypeCode(typeCode);
        sample.setGeneratedFrom(generatedFrom);
        sample.setProperties(new SimpleEntityProperty[0]);
        return sample;
    }

    /**
     * Posts the GWT-RPC request (protocol version 7) of <var>method</var> with its
     * <var>arguments</var>, strings or booleans, in the HTTP session of this test, and returns
     * the response: <code>//OK[...]</code> or <code>//EX[...]</code> with the strings quoted.
     */
    private String call(String method, Object... arguments) throws IOException
    {
        final List<String> strings =
                new ArrayList<String>(Arrays.asList(baseUrl, "NO_POLICY", SERVICE, method,
                        "java.lang.String/2004016611", "Z"));
        final StringBuilder types = new StringBuilder();
        final StringBuilder values = new StringBuilder();
        for (final Object argument : arguments)
        {
            if (argument instanceof Boolean)
            {
                types.append("6|");
                values.append((Boolean) argument ? "1|" : "0|");
            } else
            {
                strings.add((String) argument);
                types.append("5|");
                values.append(strings.size()).append('|');
            }
        }
        final String payload =
                "7|0|" + strings.size() + "|" + StringUtils.join(strings, '|') + "|1|2|3|4|"
                        + arguments.length + "|" + types + values;
        final HttpURLConnection connection =
                (HttpURLConnection) new URL(baseUrl + "lims").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/x-gwt-rpc; charset=utf-8");
        connection.setRequestProperty("X-GWT-Permutation", "test");
        if (cookie != null)
        {
            connection.setRequestProperty("Cookie", cookie);
        }
        IOUtils.write(payload, connection.getOutputStream(), "UTF-8");
        final String response = IOUtils.toString(connection.getInputStream(), "UTF-8");
        if (connection.getHeaderField("Set-Cookie") != null)
        {
            cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
        }
        return response;
    }

    private static void assertCarries(String response, String... strings)
    {
        for (final String string : strings)
        {
            assertTrue(string + " in " + response, response.contains("\"" + string + "\""));
        }
    }

    @Before
    public void logIn() throws IOException
    {
        assertCarries(call("tryToLogin", "admin", "secret", "LAB"), "admin", "LAB");
    }

    // -------------- Login, search, logout (and the page)

    @Test
    public void testServesThePage() throws IOException
    {
        assertEquals("the page", IOUtils.toString(new URL(baseUrl + "LIMS.html"), "UTF-8"));
    }

    @Test
    public void testWrongPasswordGivesNoUser() throws IOException
    {
        cookie = null;
        assertEquals("//OK[0,[],0,7]", call("tryToLogin", "admin", "wrong", "LAB"));
    }

    @Test
    public void testSearchAndVersionsThenLogoutEndsTheSession() throws IOException
    {
        assertCarries(call("search", "G1"), "G1 (GENE)");
        assertTrue(call("getDatabaseVersion").contains("PostgreSQL"));
        assertTrue(call("logout").startsWith("//OK"));
        final String refused = call("listProjects");
        assertTrue(refused, refused.startsWith("//EX"));
        assertCarries(refused, "Unknown or expired session. Please log in again.");
        assertTrue(refused, refused.contains("client.dto.UserFailureException"));
    }

    // -------------- Explorers, experiment, sample and plate dialogs

    @Test
    public void testExplorersAndExperiment() throws IOException
    {
        assertCarries(call("listProjects"), "P1", "LAB");
        assertCarries(call("listExperiments", "P1"), "E1");
        final String masterPlates = call("listSamples", "MASTER_PLATE");
        assertCarries(masterPlates, "MP1");
        assertFalse(masterPlates, masterPlates.contains("DP1"));
        // CP1 is the result sample of the data acquisition, CL_IN its input.
        assertCarries(call("getExperiment", "P1", "E1"), "E1", "DATA_ACQUISITION", "CP1",
                "CL_IN", "G1");
    }

    @Test
    public void testSampleInfoAndPlateWells() throws IOException
    {
        assertCarries(call("getSampleInfo", "DP1"), "DP1", "MP1", "CP1");
        final String wells = call("getPlateWells", "MP1", false);
        assertCarries(wells, "A1", "O1");
        assertFalse(wells, wells.contains("SYM1"));
        assertCarries(call("getPlateWells", "MP1", true), "A1", "O1", "G1", "SYM1");
    }
}
