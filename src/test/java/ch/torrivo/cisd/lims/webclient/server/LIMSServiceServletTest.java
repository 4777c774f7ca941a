/*
 * Runs the web client's RPC servlet end to end. The TestServer class rule starts the server once
 * for the class, registerData fills its database through the RMI service, and each test posts
 * hand-built GWT-RPC payloads over HTTP. The cookie field carries the session: logIn runs before
 * each test and stores the cookie the server sets, so later calls in that test run as the
 * logged-in admin. Responses are checked as raw text, mostly for quoted entries of their string
 * table.
 */
package ch.torrivo.cisd.lims.webclient.server;

import static ch.torrivo.cisd.lims.server.TestServer.component;
import static ch.torrivo.cisd.lims.server.TestServer.controlComponents;
import static ch.torrivo.cisd.lims.server.TestServer.fillers;
import static ch.torrivo.cisd.lims.server.TestServer.geometry96;
import static ch.torrivo.cisd.lims.server.TestServer.material;
import static ch.torrivo.cisd.lims.server.TestServer.newExperiment;
import static ch.torrivo.cisd.lims.server.TestServer.newSample;
import static ch.torrivo.cisd.lims.server.TestServer.propertyType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.server.LIMSServer;
import ch.torrivo.cisd.lims.server.TestServer;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;

/**
 * The calls of the web client, posted as GWT-RPC requests to the HTTP server of a server started
 * as {@link LIMSServer#main} starts it, on a PostgreSQL database of its own. The data are
 * registered through the RMI service. A response is checked for the strings it carries.
 */
public class LIMSServiceServletTest
{
    /**
     * Fully qualified because the imported ILIMSService is the RMI interface of the base package,
     * while the payload must name the web client's interface.
     */
    private static final String SERVICE =
            ch.torrivo.cisd.lims.webclient.client.ILIMSService.class.getName();

    @ClassRule
    public static final TestServer server = new TestServer("lims_web_test");

    /**
     * JUnit makes a new instance for each test, so this is null at the start of every test until
     * logIn stores a cookie.
     */
    private String cookie;

    /**
     * Writes the page of the web client and registers the gene G1 with the symbol SYM1, the oligo
     * O1 inhibiting it, the control layout CL_IN, the plates MP1 (with O1 in A1), DP1 and CP1, and
     * the experiment P1/E1 screening CP1 with CL_IN.
     */
    @BeforeClass
    public static void registerData() throws Exception
    {
        // testServesThePage fetches this file as LIMS.html under the web URL.
        FileUtils.writeStringToFile(new File(server.getFolder(), "web/LIMS/LIMS.html"),
                "the page", "UTF-8");
        // Each registration refers only to codes that an earlier call registered: O1 to G1, the
        // filler to G1 and GENE_SYMBOL, CL_IN to G1, MP1 to O1, DP1 to MP1, CP1 to DP1 later in
        // the same array, and E1 to P1, G1, CP1 and CL_IN.
        final ILIMSService service = server.getService();
        final String admin = server.login("admin", "secret");
        final Material gene = material("G1", "GENE", null);
        service.registerMaterials(admin, new Material[]
            { gene }, "GENE");
        service.registerMaterials(admin, new Material[]
            { material("O1", "OLIGO", gene) }, "OLIGO");
        service.registerPropertyTypes(admin, new PropertyType[]
            { propertyType("GENE_SYMBOL", "VARCHAR") });
        service.assignEntityPropertyType(admin, EntityKind.MATERIAL, "GENE_SYMBOL", "GENE",
                false, fillers("G1", "SYM1"), null);
        service.registerControlLayout(admin, "CL_IN", geometry96(), controlComponents("H12", "G1"));
        service.registerMasterPlate(admin, "MP1", geometry96(), new NewSampleComponent[]
            { component("A1", "O1", "OLIGO") }, null, null);
        service.registerSamples(admin, new NewSample[]
            { newSample("DP1", "DILUTION_PLATE", "MP1", null),
                    newSample("CP1", "CELL_PLATE", "DP1", null) });
        service.registerProject(admin, "P1");
        final NewExperiment experiment = newExperiment("P1", "E1", "G1", "CP1");
        experiment.setControlLayoutCode("CL_IN");
        service.registerExperiments(admin, new NewExperiment[]
            { experiment });
    }

    /**
     * Posts the GWT-RPC request (protocol version 7) of <var>method</var> with its
     * <var>arguments</var>, strings or booleans, in the HTTP session of this test, and returns
     * the response: <code>//OK[...]</code> or <code>//EX[...]</code> with the strings quoted.
     */
    private String call(String method, Object... arguments) throws IOException
    {
        // This is the string table, addressed by 1-based index. The fixed 1|2|3|4 in the payload
        // picks the module URL, the policy name, the service and the method, and indices 5 and 6
        // serve as the String and boolean parameter types.
        final List<String> strings =
                new ArrayList<String>(Arrays.asList(server.getWebUrl(), "NO_POLICY", SERVICE,
                        method, "java.lang.String/2004016611", "Z"));
        final StringBuilder types = new StringBuilder();
        final StringBuilder values = new StringBuilder();
        for (final Object argument : arguments)
        {
            // A boolean is sent as type index 6 with an inline 1 or 0. A string is added to the
            // table and sent as type index 5, with its new table index as the value.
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
        // For call("getPlateWells", "MP1", false) the table holds 7 strings, with MP1 seventh, so
        // the payload ends in 1|2|3|4|2|5|6|7|0|: two arguments, their types, MP1's index and
        // false.
        final String payload =
                "7|0|" + strings.size() + "|" + StringUtils.join(strings, '|') + "|1|2|3|4|"
                        + arguments.length + "|" + types + values;
        final HttpURLConnection connection =
                (HttpURLConnection) new URL(server.getWebUrl() + "lims").openConnection();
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
            // Only the name=value part before the first semicolon is kept. A response without
            // Set-Cookie leaves the stored session unchanged.
            cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
        }
        return response;
    }

    private static void assertCarries(String response, String... strings)
    {
        for (final String string : strings)
        {
            // The quotes make this match whole table entries only, so G1 would not match inside
            // "G1 (GENE)".
            assertTrue(string + " in " + response, response.contains("\"" + string + "\""));
        }
    }

    @Before
    public void logIn() throws IOException
    {
        // The response echoes the user id and the group code LAB given as the third argument, and
        // this first call stores the test's session cookie.
        assertCarries(call("tryToLogin", "admin", "secret", "LAB"), "admin", "LAB");
    }

    // -------------- Login, search, logout (and the page)

    @Test
    public void testServesThePage() throws IOException
    {
        assertEquals("the page", IOUtils.toString(new URL(server.getWebUrl() + "LIMS.html"),
                "UTF-8"));
    }

    @Test
    public void testWrongPasswordGivesNoUser() throws IOException
    {
        // Dropping logIn's session makes this login run without one. The expected text is the
        // whole response for a login that finds no user.
        cookie = null;
        assertEquals("//OK[0,[],0,7]", call("tryToLogin", "admin", "wrong", "LAB"));
    }

    @Test
    public void testSearchAndVersionsThenLogoutEndsTheSession() throws IOException
    {
        assertCarries(call("search", "G1"), "G1 (GENE)");
        assertTrue(call("getDatabaseVersion").contains("PostgreSQL"));
        assertTrue(call("logout").startsWith("//OK"));
        // The old cookie is still sent, so this checks that logout ended the session on the
        // server, which answers with the exception type and its message.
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
        // Listing goes by sample type, so the DILUTION_PLATE DP1 must not appear.
        assertFalse(masterPlates, masterPlates.contains("DP1"));
        // CP1 is the result sample of the data acquisition, CL_IN its input.
        assertCarries(call("getExperiment", "P1", "E1"), "E1", "DATA_ACQUISITION", "CP1",
                "CL_IN", "G1");
    }

    @Test
    public void testSampleInfoAndPlateWells() throws IOException
    {
        // DP1's info names both its parent MP1 and its child CP1.
        assertCarries(call("getSampleInfo", "DP1"), "DP1", "MP1", "CP1");
        final String wells = call("getPlateWells", "MP1", false);
        assertCarries(wells, "A1", "O1");
        // With the flag false the wells show only the oligo. True adds the gene G1 that O1
        // inhibits and its GENE_SYMBOL value SYM1.
        assertFalse(wells, wells.contains("SYM1"));
        assertCarries(call("getPlateWells", "MP1", true), "A1", "O1", "G1", "SYM1");
    }
}
