/*
 * Runs the list, info, invalidate, assign, attachment, login and logout commands through
 * CommandLineClient.run against a TestServer, checking stdout, stderr and exit codes.
 * registerDataAndLogIn fills the server through ILIMSService, then logs the client in, so tests
 * start with a session token file. Tests share that data and session, and some change it
 * (invalidating E2, DP2, CP2, CP3, assigning NOTE). Listings that may run after such a change use
 * "-a".
 */
package ch.torrivo.cisd.lims.client.commands;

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

import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.base.ExperimentFileAttachment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.FileProperty;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.ProcessingInstruction;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.client.utilities.Constants;
import ch.torrivo.cisd.lims.server.TestServer;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

/**
 * The list, info, invalidate, assign, login and logout commands, run through
 * {@link CommandLineClient#run} against a server started on a PostgreSQL database of its own.
 */
public class ListAndInfoCommandsTest
{
    /**
     * The database name differs from the one in RegisterAndUnassignCommandsTest, so the two
     * classes register into separate databases.
     */
    @ClassRule
    public static final TestServer server = new TestServer("lims_cli_list_test");

    @ClassRule
    public static final TemporaryHome home = new TemporaryHome();

    private static ILIMSService service;

    @Rule
    public final CapturedOutput console = new CapturedOutput();

    @BeforeClass
    public static void registerDataAndLogIn() throws Exception
    {
        // This token serves only the service calls below; the client gets its own session in
        // logIn.
        service = server.getService();
        final String token = server.login("admin", "secret");
        // Genes G1, G2, oligo O1 against G1; project P1; control layout CL1 (H12 = G2); master
        // plate MP1 (A01 = O1, layout CL1) > DP1 > CP1 in experiment P1/E1, and DP2 > CP2, CP3.
        service.registerMaterials(token, new Material[]
            { material("G1", "GENE", null), material("G2", "GENE", null) }, "GENE");
        service.registerMaterials(token, new Material[]
            { material("O1", "OLIGO", material("G1", "GENE", null)) }, "OLIGO");
        service.registerProject(token, "P1");
        // CL1 puts G2 in well H12; get-plate-info MP1 later shows it as "G2*".
        service.registerControlLayout(token, "CL1", geometry96(), controlComponents("H12", "G2"));
        service.registerMasterPlate(token, "MP1", geometry96(), new NewSampleComponent[]
            { component("A01", "O1", "OLIGO") }, "CL1", null);
        // MP1 generates DP1 and DP2; CP1 and CP3 come from DP1, CP2 from DP2. Invalidating DP2
        // later takes CP2 with it.
        service.registerSamples(token, new NewSample[]
            { newSample("DP1", "DILUTION_PLATE", "MP1", null),
                    newSample("CP1", "CELL_PLATE", "DP1", null),
                    newSample("DP2", "DILUTION_PLATE", "MP1", null),
                    newSample("CP2", "CELL_PLATE", "DP2", null),
                    newSample("CP3", "CELL_PLATE", "DP1", null) });
        final ProcessingInstruction instruction = new ProcessingInstruction();
        instruction.setProcedureTypeCode("DATA_ACQUISITION");
        instruction.setPath("/data/e1");
        instruction.setDescription("analysis");
        // E1 gets study object G1 and plate CP1; E2 gets G2 and no plate code.
        final NewExperiment e1 = newExperiment("P1", "E1", "G1", "CP1");
        e1.setProcessingInstructions(new ProcessingInstruction[]
            { instruction });
        service.registerExperiments(token, new NewExperiment[]
            { e1, newExperiment("P1", "E2", "G2") });
        final FileProperty file = new FileProperty();
        file.setFileName("notes.txt");
        final ExperimentFileAttachment attachment = new ExperimentFileAttachment();
        attachment.setFileProperty(file);
        // The content is given as a Base64 string; list-experiment-attachments shows notes.txt
        // with version 1.
        attachment.setValue("aGVsbG8=");
        service.addExperimentFileAttachment(token, new ExperimentIdentifier("P1", "E1"),
                attachment);
        // The vocabulary COLOURS and the property types COLOUR (of it), REMARK, NOTE, COUNT and
        // REMARK2, labelled REMARK.
        service.registerVocabulary(token, "COLOURS", "colours", new String[]
            { "RED", "BLUE" }, false);
        // COLOUR is a VOCABULARY type bound to COLOURS and is listed later as
        // "VOCABULARY(COLOURS)".
        final PropertyType colour = propertyType("COLOUR", "VOCABULARY");
        colour.setVocabularyCode("COLOURS");
        final PropertyType remark2 = propertyType("REMARK2", "VARCHAR");
        // REMARK2 carries the user label REMARK, so pretty material listings show REMARK and
        // REMARK2 values in one column.
        remark2.setUserLabel("REMARK");
        service.registerPropertyTypes(token, new PropertyType[]
            { colour, propertyType("REMARK", "VARCHAR"), propertyType("NOTE", "VARCHAR"),
                    propertyType("COUNT", "INTEGER"), remark2 });
        // Assigned with no fillers, so no experiment gets a COLOUR value.
        service.assignEntityPropertyType(token, EntityKind.EXPERIMENT, "COLOUR", "SIRNA_HCS",
                false, new EntityPropertyFiller[0], null);
        // fillers gives G1 a REMARK value here and G2 a REMARK2 value below.
        service.assignEntityPropertyType(token, EntityKind.MATERIAL, "REMARK", "GENE", false,
                fillers("G1", "a gene"), null);
        service.assignEntityPropertyType(token, EntityKind.MATERIAL, "REMARK2", "GENE", false,
                fillers("G2", "b gene"), null);
        // Logging in last writes the token file that every command below reads.
        logIn();
    }

    private static void logIn()
    {
        // A failed login fails this setup, and with it every test of the class.
        assertEquals(0, CommandLineClient.run(new String[]
            { "login", "-s", server.getRmiUrl(), "-p", "secret", "-g", "LAB", "admin" }));
    }

    /**
     * Runs even when tests fail; its exit code is not checked.
     */
    @AfterClass
    public static void logOut()
    {
        CommandLineClient.run(new String[]
            { "logout", "-s", server.getRmiUrl() });
    }

    /** Runs the command with the server URL in front of its arguments and returns stdout. */
    private String run(String command, String... arguments)
    {
        // The captured stderr is the assertion message, so a failing command shows its own error.
        assertEquals(console.getErr(), 0, runForExitCode(command, arguments));
        // getOut holds everything this test printed so far, not only this command's output.
        // Callers that run several commands cut the earlier text off with substring.
        return console.getOut();
    }

    private static int runForExitCode(String command, String... arguments)
    {
        // Example: run("list-experiments", "-p", "P1") passes {"list-experiments", "-s", url,
        // "-p", "P1"}, so options follow the server URL.
        final String[] args = new String[arguments.length + 3];
        args[0] = command;
        args[1] = "-s";
        args[2] = server.getRmiUrl();
        System.arraycopy(arguments, 0, args, 3, arguments.length);
        return CommandLineClient.run(args);
    }

    /** Asserts that the command fails with exit code 1 and <var>error</var> on stderr. */
    private void assertFails(String error, String command, String... arguments)
    {
        // Earlier errors of this test stay in the buffer, so only text added by this command is
        // searched.
        final int errorsBefore = console.getErr().length();
        assertEquals(1, runForExitCode(command, arguments));
        final String newErrors = console.getErr().substring(errorsBefore);
        assertTrue(newErrors, newErrors.contains(error));
    }

    private static void assertContains(String output, String... expectedParts)
    {
        for (final String expected : expectedParts)
        {
            assertTrue(output, output.contains(expected));
        }
    }

    private static File writeFile(String name, String content) throws Exception
    {
        // Files go under the home rule's root, written as UTF-8.
        final File file = new File(home.getRoot(), name);
        FileUtils.writeStringToFile(file, content, "UTF-8");
        return file;
    }

    // -------------- login, logout

    @Test
    public void testLogoutEndsSessionAndLoginWritesNewToken()
    {
        // Logging out deletes the token file.
        assertContains(run("logout"), "Successfully logged out.");
        assertFalse(Constants.SESSION_TOKEN_FILE.exists());
        // A wrong password gives exit code 1 and writes no token file.
        assertFails("Error: Login of user 'admin' failed.", "login", "-p", "wrong", "-g", "LAB", "admin");
        assertFalse(Constants.SESSION_TOKEN_FILE.exists());
        // Logging in again leaves a session for the tests that follow, in whatever order JUnit
        // runs them.
        assertContains(run("login", "-p", "secret", "-g", "LAB", "admin"), "Successfully logged in.");
        assertContains(run("list-projects"), "P1\tLAB");
    }

    // -------------- projects, contacts, types

    @Test
    public void testListProjectsPlainAndPretty()
    {
        // Plain mode prints tab-separated lines under a "#"-prefixed header. "-P" prints a titled
        // table with "|" separators and a row count.
        assertContains(run("list-projects"), "#CODE\tGROUP\n", "\nP1\tLAB\n");
        assertContains(run("list-projects", "-P"), "   Projects   \n", " P1   | LAB   \n",
                "(1 rows)");
    }

    @Test
    public void testListContacts()
    {
        assertContains(run("list-contacts"), "admin\tAda\tAdmin\tada@localhost\n");
    }

    @Test
    public void testListTypes()
    {
        // Each plain listing line gives a type code and its description.
        assertContains(run("list-experiment-types"), "SIRNA_HCS\tsiRNA High Content Screening\n");
        assertContains(run("list-material-types"), "GENE\tGene\n", "OLIGO\tOligo\n");
        final String plateTypes = run("list-plate-types");
        assertContains(plateTypes, "CELL_PLATE\tCell Plate\n", "MASTER_PLATE\tMaster Plate\n");
        // CONTROL_LAYOUT is left out of the plate types.
        assertFalse(plateTypes, plateTypes.contains("CONTROL_LAYOUT"));
    }

    // -------------- experiments

    @Test
    public void testListExperimentsPlainAndPretty()
    {
        // The type code may be given in lower case. The row holds project, code, the invalidated
        // flag, study object and registrator.
        assertContains(run("list-experiments", "sirna_hcs"), "\nP1\tE1\tno\tG1\tAda Admin\t");
        final String pretty = run("list-experiments", "-P", "-p", "P1", "SIRNA_HCS");
        assertTrue(pretty, pretty.matches("(?s).*\n P1 +\\| E1 +\\| no +\\| G1 +\\| Ada Admin .*"));
        // "-a" also lists invalidated experiments and "-o G2" keeps those with study object G2.
        // substring drops the text of both earlier commands, since pretty already holds it.
        final String byStudyObject =
                run("list-experiments", "-a", "-o", "G2", "SIRNA_HCS").substring(pretty.length());
        assertContains(byStudyObject, "\nP1\tE2\t");
        assertFalse(byStudyObject, byStudyObject.contains("\tE1\t"));
    }

    @Test
    public void testInvalidateExperimentHidesItFromList()
    {
        // "-r" gives the reason. E2 stays invalidated for the other tests, which is why the
        // listing with "-o G2" uses "-a".
        assertContains(run("invalidate-experiment", "-r", "wrong", "P1", "E2"),
                "Experiment P1/E2 successfully invalidated.");
        assertFalse(run("list-experiments", "sirna_hcs").contains("\tE2\t"));
        // With "-a" E2 shows again, flagged "yes".
        assertContains(run("list-experiments", "-a", "sirna_hcs"), "\nP1\tE2\tyes\tG2\t");
    }

    @Test
    public void testExperimentInfoCommands()
    {
        // Info commands print "#\tKEY\tVALUE" lines about the experiment, then a table; notes.txt
        // from setup has version 1.
        assertContains(run("list-experiment-attachments", "P1", "E1"), "#\tEXPERIMENT\tE1\n",
                "#\tPROJECT\tP1\n", "#\tSTUDY_OBJECT\tG1\n", "\nnotes.txt\t1\t");
        // A plate row carries its chain: master plate MP1, control layout CL1, dilution plate DP1,
        // the cell plate CP1 itself, and the procedure type of E1's instruction.
        assertContains(run("list-experiment-plates", "P1", "E1"),
                "\nCP1\tCELL_PLATE\tno\tAda Admin\t", "\tMP1\tCL1\tDP1\t\tCP1\t\tDATA_ACQUISITION");
        assertContains(run("list-experiment-samples", "P1", "E1"),
                "\nCP1\tCELL_PLATE\tno\tAda Admin\t", "\tDP1\tMP1\tDATA_ACQUISITION");
        // The instruction registered in setup, with path, description and registrator.
        assertContains(run("list-processing-instructions", "P1", "E1"),
                "\nDATA_ACQUISITION\t/data/e1\tanalysis\tAda Admin\t");
        // No data set is registered here: the header and the table head.
        assertContains(run("list-experiment-datasets", "P1", "E1"), "#\tEXPERIMENT\tE1\n",
                "#CODE\tPROCEDURE_TYPE\tPLATE\t", "\tPARENT_DATASET\tDATA_PRODUCER\n");
        // An unknown experiment code gives exit code 1 and the fetch error.
        assertFails("Experiment 'P1/NO_SUCH' could not be fetched: No experiment with identifier",
                "list-experiment-samples", "P1", "NO_SUCH");
    }

    @Test
    public void testAddExperimentAttachmentAndMissingFile() throws Exception
    {
        final File file = writeFile("results.txt", "some results");
        // The message shows the absolute path, although the path from getPath was passed.
        assertContains(run("add-experiment-attachment", "P1", "E1", file.getPath()),
                "Successfully stored attachment '" + file.getAbsolutePath()
                        + "' for experiment 'P1/E1'.");
        // The new attachment is listed with version 1.
        assertContains(run("list-experiment-attachments", "P1", "E1"), "\nresults.txt\t1\t");
        final File missing = new File(home.getRoot(), "missing.txt");
        // The read error also names the absolute path.
        assertFails("Could not read file '" + missing.getAbsolutePath() + "'",
                "add-experiment-attachment", "P1", "E1", missing.getPath());
    }

    // -------------- materials, property types, vocabularies

    @Test
    public void testListMaterials()
    {
        // The material type may be given in lower case.
        assertContains(run("list-materials", "gene"), "\nG1\tAda Admin\t", "\nG2\tAda Admin\t");
        final String oligos = run("list-materials", "oligo");
        assertContains(oligos, "\nO1\tAda Admin\t");
        // "-l 1" keeps one row, G1 here; substring(oligos.length()) keeps only this command's
        // output.
        final String limited = run("list-materials", "-l", "1", "gene").substring(oligos.length());
        assertTrue(limited, limited.contains("\nG1\t") && limited.contains("\nG2\t") == false);
        // Pretty mode shows REMARK and REMARK2 in one column, each value in its gene's row.
        final String pretty = run("list-materials", "-P", "gene");
        // The regex needs G1's row to end with "a gene" and the next line, G2's row, to end with
        // "b gene".
        assertTrue(pretty,
                pretty.matches("(?s).*\n G1 +\\|[^\n]*\\| a gene +\n G2 +\\|[^\n]*\\| b gene .*"));
    }

    @Test
    public void testListPropertyTypesAndVocabularies()
    {
        // A vocabulary property type shows its vocabulary in brackets after VOCABULARY.
        assertContains(run("list-property-types"),
                "\nCOLOUR\tCOLOUR\tVOCABULARY(COLOURS)\tAda Admin\t", "\nREMARK\tREMARK\tVARCHAR\t");
        assertContains(run("list-vocabularies"), "\nCOLOURS\tcolours\tAda Admin\t");
        // Each term of COLOURS is a row with its registrator.
        assertContains(run("get-vocabulary-info", "COLOURS"), "\nBLUE\tAda Admin\t",
                "\nRED\tAda Admin\t");
    }

    @Test
    public void testListExperimentAndMaterialPropertyTypes()
    {
        // COLOUR was assigned to SIRNA_HCS in setup.
        assertContains(run("list-experiment-property-types"),
                "\nCOLOUR\tCOLOUR\tVOCABULARY(COLOURS)\tSIRNA_HCS\tAda Admin\t");
        // REMARK was assigned to GENE in setup.
        assertContains(run("list-material-property-types"), "\nREMARK\tREMARK\tVARCHAR\tGENE\t");
    }

    // -------------- plates

    @Test
    public void testListPlatesAndControlLayouts()
    {
        // The cell plate row ends with its experiment and project, E1 and P1.
        assertContains(run("list-plates", "cell_plate"),
                "\nCP1\tCELL_PLATE\tno\tAda Admin\t", "\tMP1\tCL1\tDP1\t\tCP1\t\tE1\tP1");
        // The control layout row includes its 96_WELLS_8X12 geometry.
        assertContains(run("list-control-layouts"), "\nCL1\tCONTROL_LAYOUT\tno\tAda Admin\t",
                "\t96_WELLS_8X12");
    }

    @Test
    public void testGetSampleAndPlateInfo()
    {
        // CP1's direct parent is DP1, and the first plate of its chain is MP1.
        assertContains(run("get-sample-info", "CP1"), "#\tCODE\tCP1\n",
                "#\tGENERATED_FROM\tDP1\n", "#\tORIGIN_GENERATED_FROM\tMP1\n",
                "#\tEXPERIMENT\tE1\n", "#\tPROJECT\tP1\n");
        // MP1 lists its plates, control layout and geometry, then one layout row per plate row
        // letter. Row A begins with O1 in A01, and H12, filled from CL1, shows "G2*".
        assertContains(run("get-plate-info", "MP1"), "#\tTYPE_CODE\tMASTER_PLATE\n",
                "#\tGENERATED_PLATES\tDP1, DP2\n",
                "#\tCONTROL_LAYOUT\tCL1\n", "#\tPLATE_GEOMETRY\t96_WELLS_8X12\n", "\nA\tO1\t",
                "\tG2*\n");
        // Pretty mode prints the same layout as a "|" table.
        assertContains(run("get-plate-info", "-P", "MP1"), "\n A  | O1 ", "| G2* \n");
    }

    @Test
    public void testGetPlateLocations()
    {
        // G1 in P1/E1 is found on MP1 through O1 in A01, and CP1 is listed as the plate code.
        assertContains(run("get-plate-locations", "-i", "-p", "P1", "-e", "E1", "G1"),
                "<<<Plate locations for experiment P1/E1 and gene with ID 'G1'>>>\n",
                "  Master Plate 'MP1'\n", "      A01[Oligo=O1]\n", "    Plate code(s):\n      CP1\n");
    }

    @Test
    public void testInvalidateSamplesByNameAndByFile() throws Exception
    {
        // Invalidating DP2 also invalidates CP2, made from it, so the total is 2.
        assertContains(run("invalidate-samples", "-r", "broken", "DP2"),
                "Following samples have been successfully invalidated:\nDP2\nCP2\nTotal number: 2\n");
        final File names = writeFile("names.txt", "code\nCP3\n");
        // The alias reads sample codes from a file whose header is "code".
        assertContains(run("invalidate-plates", "-f", names.getPath()),
                "CP3 plate has been successfully invalidated.");
        // CP3 stays invalidated for the other tests.
        assertContains(run("get-sample-info", "CP3"), "#\tINVALIDATED\tyes\n");
    }

    // -------------- assign-*-property-type

    @Test
    public void testAssignPlatePropertyTypeWithValuesFile() throws Exception
    {
        // CP3, not the first plate listed, gets a value: it must show in CP3's row.
        final File values = writeFile("values.txt", "code\tvalue\nCP3\tred\n");
        // The sample type may be given in lower case. Because a values file is given, the message
        // ends with a sentence about the values, unlike the file-less assignment in
        // testAssignSampleAndControlLayoutPropertyTypes.
        assertContains(run("assign-plate-property-type", "-f", values.getPath(), "cell_plate",
                "NOTE"), "Optional property 'NOTE' successfully assigned to the sample type "
                + "'CELL_PLATE'. Property values for given entities have been set.");
        assertContains(run("list-plate-property-types"), "\nNOTE\tNOTE\tVARCHAR\tCELL_PLATE\t");
        // The "no" column marks NOTE as optional.
        assertContains(run("get-sample-type-info", "CELL_PLATE"), "\nNOTE\tNOTE\tVARCHAR\tno\t");
        assertContains(run("get-sample-info", "CP3"), "#\tNOTE\tred\n");
        // "-a" is needed because another test may already have invalidated CP3; the regex needs
        // CP3's row to end with "red".
        assertTrue(run("list-plates", "-a", "cell_plate").matches("(?s).*\nCP3\t[^\n]*\tred\n.*"));
        final File notANumber = writeFile("count.txt", "code\tvalue\nCP1\tnotanumber\n");
        // A value that is not an integer is refused for the INTEGER type COUNT.
        assertFails("Error: Value 'notanumber' of property 'COUNT' is not of type INTEGER.",
                "assign-plate-property-type", "-f", notANumber.getPath(), "cell_plate", "COUNT");
        // COUNT still shows with an empty sample type column, so the failed assignment left it
        // unassigned.
        assertContains(run("list-plate-property-types"), "\nCOUNT\tCOUNT\tINTEGER\t\t");
        final File missing = new File(home.getRoot(), "missing-values.txt");
        // A missing values file is reported with the path as given, not the absolute path used in
        // the attachment errors.
        assertFails("Error: File '" + missing.getPath() + "' does not exist.",
                "assign-plate-property-type", "-f", missing.getPath(), "cell_plate", "REMARK");
    }

    @Test
    public void testAssignSampleAndControlLayoutPropertyTypes()
    {
        assertContains(run("assign-sample-property-type", "master_plate", "COLOUR"),
                "Optional property 'COLOUR' successfully assigned to the sample type 'MASTER_PLATE'.");
        // PLATE_GEOMETRY is listed as mandatory, "yes", beside the optional COLOUR.
        assertContains(run("get-plate-type-info", "MASTER_PLATE"),
                "\nCOLOUR\tCOLOUR\tVOCABULARY(COLOURS)\tno\t",
                "\nPLATE_GEOMETRY\tPlate Geometry\tVARCHAR\tyes\t");
        // The control layout command takes only the property code; the sample type is
        // CONTROL_LAYOUT.
        assertContains(run("assign-control-layout-property-type", "REMARK"),
                "Optional property 'REMARK' successfully assigned to the sample type 'CONTROL_LAYOUT'.");
        assertContains(run("list-control-layout-property-types"), "\nREMARK\tREMARK\tVARCHAR\tno\t",
                "\nPLATE_GEOMETRY\tPlate Geometry\tVARCHAR\tyes\t");
    }

    // -------------- error paths

    @Test
    public void testUnknownTypeCodesFail()
    {
        // "9z" is reported as an unknown code in upper case, while "no_such" gets the
        // not-found-in-database error.
        assertFails("Error: Unknown experiment type code '9Z'.", "list-experiments", "9z");
        assertFails("Error: No experiment type with code 'NO_SUCH' could be found in the database.",
                "list-experiments", "no_such");
        assertFails("Error: No sample type with code 'NO_SUCH' could be found in the database.",
                "list-plates", "no_such");
        // This command quotes the code as typed, in lower case.
        assertFails("Error: Invalid sample type code 'no_such'. It does not exist!",
                "get-sample-type-info", "no_such");
    }

    @Test
    public void testMissingArgumentPrintsUsage() throws Exception
    {
        // A missing argument ends the program after printing the usage, so the client runs in a
        // process of its own.
        final Process process =
                new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java")
                        .getPath(), "-cp", System.getProperty("java.class.path"),
                        "-Duser.home=" + Constants.SESSION_TOKEN_FILE.getParent(),
                        CommandLineClient.class.getName(), "add-experiment-attachment", "-s",
                        server.getRmiUrl(), "P1", "E1").redirectErrorStream(true).start();
        // The output is read to its end before waitFor, so a full pipe cannot stall the child.
        final String output = IOUtils.toString(process.getInputStream());
        process.waitFor();
        // The usage names the three required arguments and shows the bis.sh call.
        assertContains(output, "There needs to be exactly one <project-code>, one "
                + "<experiment-code> and one <file-name>.", "bis.sh add-experiment-attachment");
    }
}
