/*
 * Runs the register and unassign commands through CommandLineClient.run against a TestServer, then
 * checks the stored results through ILIMSService with the same session. logInAndRegisterData logs
 * the client in and reads the token it wrote. It then registers genes G1 and G2, three property
 * types, the chain MP0 > DP0 > CP0 and control layout CL0. Each test registers codes of its own,
 * and each unassign test uses its own property type. Two tests start the client in a separate JVM.
 */
package ch.torrivo.cisd.lims.client.commands;

import static ch.torrivo.cisd.lims.server.TestServer.codes;
import static ch.torrivo.cisd.lims.server.TestServer.component;
import static ch.torrivo.cisd.lims.server.TestServer.controlComponents;
import static ch.torrivo.cisd.lims.server.TestServer.fillers;
import static ch.torrivo.cisd.lims.server.TestServer.geometry96;
import static ch.torrivo.cisd.lims.server.TestServer.material;
import static ch.torrivo.cisd.lims.server.TestServer.newSample;
import static ch.torrivo.cisd.lims.server.TestServer.propertyType;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.SampleComponent;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.client.utilities.Constants;
import ch.torrivo.cisd.lims.server.TestServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * The register and unassign commands, run through {@link CommandLineClient#run} against a server
 * started on a PostgreSQL database of its own.
 */
public class RegisterAndUnassignCommandsTest
{
    /**
     * The database name differs from the one in ListAndInfoCommandsTest.
     */
    @ClassRule
    public static final TestServer server = new TestServer("lims_cli_test");

    @ClassRule
    public static final TemporaryHome home = new TemporaryHome();

    private static ILIMSService service;

    private static String token;

    @Rule
    public final CapturedOutput console = new CapturedOutput();

    @BeforeClass
    public static void logInAndRegisterData() throws Exception
    {
        service = server.getService();
        assertEquals(0, CommandLineClient.run(new String[]
            { "login", "-s", server.getRmiUrl(), "-p", "secret", "-g", "LAB", "admin" }));
        // The token the client wrote is reused for the service calls, trimmed of surrounding
        // whitespace such as a final newline.
        token = FileUtils.readFileToString(Constants.SESSION_TOKEN_FILE, "UTF-8").trim();
        // Shared data: genes G1 and G2, the plate chain MP0 > DP0 > CP0, the control layout CL0.
        service.registerMaterials(token, new Material[]
            { material("G1", "GENE", null), material("G2", "GENE", null) }, "GENE");
        // One property type per unassign test, so each test's assign and unassign touch no
        // other's.
        service.registerPropertyTypes(token, new PropertyType[]
            { propertyType("REMARK_A", "VARCHAR"), propertyType("REMARK_B", "VARCHAR"),
                    propertyType("REMARK_C", "VARCHAR") });
        // MP0 holds G1 in A01 and has no control layout.
        service.registerMasterPlate(token, "MP0", geometry96(), new NewSampleComponent[]
            { component("A01", "G1", "GENE") }, null, null);
        service.registerSamples(token, new NewSample[]
            { newSample("DP0", "DILUTION_PLATE", "MP0", null),
                    newSample("CP0", "CELL_PLATE", "DP0", null) });
        // CL0 puts G2 in H12; register-master-plate with "-c CL0" merges it into the new plate's
        // layout.
        service.registerControlLayout(token, "CL0", geometry96(), controlComponents("H12", "G2"));
    }

    @AfterClass
    public static void logOut()
    {
        CommandLineClient.run(new String[]
            { "logout", "-s", server.getRmiUrl() });
    }

    /** Runs the command with the server URL in front of its arguments. */
    private static int run(String command, String... arguments)
    {
        // Argument order: command, "-s", the server URL, then the rest, as in
        // ListAndInfoCommandsTest.
        final String[] args = new String[arguments.length + 3];
        args[0] = command;
        args[1] = "-s";
        args[2] = server.getRmiUrl();
        System.arraycopy(arguments, 0, args, 3, arguments.length);
        return CommandLineClient.run(args);
    }

    private static File writeFile(String name, String content) throws Exception
    {
        final File file = new File(home.getRoot(), name);
        FileUtils.writeStringToFile(file, content, "UTF-8");
        return file;
    }

    private void assertSuccess(int exitCode)
    {
        // The captured stderr is the assertion message, so a failing command shows its own error.
        assertEquals(console.getErr(), 0, exitCode);
    }

    // -------------- register-*-type

    @Test
    public void testRegisterSampleType() throws Exception
    {
        // The code is given in lower case and stored as ST_CLI.
        assertSuccess(run("register-sample-type", "st_cli", "a sample type"));
        assertTrue(console.getOut().contains("Successfully registered sample type ST_CLI."));
        assertTrue(codes(service.listSampleTypes(token)).contains("ST_CLI"));
    }

    @Test
    public void testRegisterExperimentType() throws Exception
    {
        // No description argument is passed here.
        assertSuccess(run("register-experiment-type", "ET_CLI"));
        assertTrue(codes(service.listExperimentTypes(token)).contains("ET_CLI"));
    }

    @Test
    public void testRegisterMaterialType() throws Exception
    {
        assertSuccess(run("register-material-type", "MT_CLI", "a material type"));
        assertTrue(codes(service.listMaterialTypes(token)).contains("MT_CLI"));
    }

    @Test
    public void testRegisterObservableType() throws Exception
    {
        assertSuccess(run("register-observable-type", "OT_CLI", "an observable type"));
        assertTrue(codes(service.listObservableTypes(token)).contains("OT_CLI"));
    }

    @Test
    public void testRegisterFileFormatType() throws Exception
    {
        assertSuccess(run("register-file-format-type", "FF_CLI", "a file format"));
        assertTrue(codes(service.listFileFormatTypes(token)).contains("FF_CLI"));
    }

    // -------------- register-*-plates

    @Test
    public void testRegisterDilutionPlates() throws Exception
    {
        final File file = writeFile("dilution.txt", "code\tparent\nDP_CLI\tMP0\n");
        // "-c CL0" attaches control layout CL0, which shows in the printed description of the new
        // plate.
        assertSuccess(run("register-dilution-plates", "-c", "CL0", file.getPath()));
        assertTrue(console.getOut().contains(
                "New dilution plate '[dilutionPlate=DP_CLI,masterPlate=MP0,controlLayout=CL0]'"));
        // The parent column becomes the plate's generatedFrom.
        assertEquals("MP0", service.getSampleInfo(token, "DP_CLI").getGenerator()
                .getGeneratedFrom().getCode());
    }

    @Test
    public void testRegisterCellPlates() throws Exception
    {
        final File file = writeFile("cell.txt", "code\tparent\nCP_CLI\tDP0\n");
        assertSuccess(run("register-cell-plates", file.getPath()));
        assertEquals("DP0", service.getSampleInfo(token, "CP_CLI").getGenerator()
                .getGeneratedFrom().getCode());
    }

    @Test
    public void testRegisterReinfectionPlates() throws Exception
    {
        final File file = writeFile("reinfection.txt", "code\tparent\nRP_CLI\tCP0\n");
        assertSuccess(run("register-reinfection-plates", file.getPath()));
        assertEquals("CP0", service.getSampleInfo(token, "RP_CLI").getGenerator()
                .getGeneratedFrom().getCode());
    }

    @Test
    public void testPlateFileWithUnknownColumnRegistersNothing() throws Exception
    {
        final File file = writeFile("bad.txt", "code\tparent\tcolour\nDP_BAD\tMP0\tred\n");
        // The unknown column "colour" fails the whole command with exit code 1, and DP_BAD is not
        // among MP0's generated samples.
        assertEquals(1, run("register-dilution-plates", file.getPath()));
        assertTrue(console.getErr(), console.getErr().contains("Unknown column name 'colour'."));
        assertTrue(codes(service.getSampleInfo(token, "MP0").getGenerated()).contains("DP_BAD") == false);
    }

    // -------------- register-master-plate, register-control-layout

    @Test
    public void testRegisterMasterPlate() throws Exception
    {
        final File file =
                writeFile("MP_CLI.txt", "code\tmaterialCode\tmaterialTypeCode\nA1\tG1\tGENE\nB2\tG2\tGENE\n");
        // "-p" sets PLATE_GEOMETRY as a name=value pair.
        assertSuccess(run("register-master-plate", "-p", "PLATE_GEOMETRY=96_WELLS_8X12", "-c",
                "CL0", file.getPath()));
        final List<String> wells = new ArrayList<String>();
        for (final SampleComponent component : service.getSampleMergedLayout(token, "MP_CLI")
                .getComponents())
        {
            wells.add(component.getCode() + "="
                    + component.getMaterialBatch().getMaterial().getCode());
        }
        // H12=G2 comes from control layout CL0 through the merged layout.
        assertTrue(wells.toString(), wells.containsAll(Arrays.asList("A01=G1",
                "B02=G2", "H12=G2")));
    }

    @Test
    public void testRegisterControlLayout() throws Exception
    {
        // No materialTypeCode column here; the code CL_CLI again comes from the file name.
        final File file = writeFile("CL_CLI.txt", "code\tmaterialCode\nA1\tG1\n");
        assertSuccess(run("register-control-layout", "-p", "PLATE_GEOMETRY=96_WELLS_8X12", file
                .getPath()));
        assertTrue(codes(service.listSamples(token, "CONTROL_LAYOUT", null, null, false))
                .contains("CL_CLI"));
    }

    // -------------- register-genes, register-oligos

    @Test
    public void testRegisterGenes() throws Exception
    {
        final File file = writeFile("genes.txt", "code\nG_CLI\n");
        assertSuccess(run("register-genes", file.getPath()));
        // The message counts the genes registered.
        assertTrue(console.getOut().contains("1 genes successfully registered."));
        assertTrue(codes(service.listMaterials(token, "GENE", new String[]
            { "G_CLI" }, null)).contains("G_CLI"));
    }

    @Test
    public void testRegisterOligos() throws Exception
    {
        // The inhibitor_code column refers to gene G1.
        final File file = writeFile("oligos.txt", "code\tinhibitor_code\nO_CLI\tG1\n");
        assertSuccess(run("register-oligos", file.getPath()));
        assertTrue(codes(service.listMaterials(token, "OLIGO", new String[]
            { "O_CLI" }, null)).contains("O_CLI"));
    }

    // -------------- unassign-*-property-type

    @Test
    public void testUnassignSamplePropertyTypeWithoutValues() throws Exception
    {
        // No values are set, so the unassign needs neither "--force" nor a confirmation.
        service.assignEntityPropertyType(token, EntityKind.SAMPLE, "REMARK_A", "REINFECT_PLATE",
                false, new EntityPropertyFiller[0], null);
        assertSuccess(run("unassign-sample-property-type", "REINFECT_PLATE", "REMARK_A"));
        // No types are left, so REMARK_A was the only type on REINFECT_PLATE.
        assertEquals(0, service.listEntityPropertyTypes(token, EntityKind.SAMPLE,
                "REINFECT_PLATE").length);
    }

    @Test
    public void testUnassignPlatePropertyTypeForcedRemovesValues() throws Exception
    {
        // CP0 gets a REMARK_B value.
        service.assignEntityPropertyType(token, EntityKind.SAMPLE, "REMARK_B", "CELL_PLATE",
                false, fillers("CP0", "a remark"), null);
        // "--force" removes the type and its one value without asking.
        assertSuccess(run("unassign-plate-property-type", "--force", "CELL_PLATE", "REMARK_B"));
        assertTrue(console.getOut().contains(" 1 sample property values has(have) been removed"));
        assertEquals(0, service.countPropertyTypedEntities(token, EntityKind.SAMPLE,
                "CELL_PLATE", "REMARK_B"));
    }

    @Test
    public void testUnassignControlLayoutPropertyTypeRefusedKeepsIt() throws Exception
    {
        service.assignEntityPropertyType(token, EntityKind.SAMPLE, "REMARK_C", "CONTROL_LAYOUT",
                false, fillers("CL0", "a remark"), null);
        // The confirmation is read from the console, so the client runs in a process of its own
        // which answers "n".
        final Process process =
                new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java")
                        .getPath(), "-cp", System.getProperty("java.class.path"),
                        "-Duser.home=" + Constants.SESSION_TOKEN_FILE.getParent(),
                        CommandLineClient.class.getName(),
                        "unassign-control-layout-property-type", "-s", server.getRmiUrl(),
                        "REMARK_C")
                        .redirectErrorStream(true).start();
        // Answers "n", then closes stdin so the prompt gets no further input.
        process.getOutputStream().write("n\n".getBytes());
        process.getOutputStream().close();
        final String output = IOUtils.toString(process.getInputStream());
        // Refusing still exits with 0.
        assertEquals(output, 0, process.waitFor());
        // The prompt states how many values would be removed.
        assertTrue(output, output.contains("This will remove 1 sample property values."));
        assertTrue(output, output.contains("No action has been undertaken."));
        // CL0's REMARK_C value is still counted.
        assertEquals(1, service.countPropertyTypedEntities(token, EntityKind.SAMPLE,
                "CONTROL_LAYOUT", "REMARK_C"));
    }
}
