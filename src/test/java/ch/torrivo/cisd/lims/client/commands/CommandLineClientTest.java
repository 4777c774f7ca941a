package ch.torrivo.cisd.lims.client.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.torrivo.cisd.lims.client.utilities.Constants;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandLineClientTest
{
    private static final TemporaryFolder HOME = new TemporaryFolder();

    private static String realHome;

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private final ByteArrayOutputStream err = new ByteArrayOutputStream();

    private PrintStream systemOut;

    private PrintStream systemErr;

    @BeforeClass
    public static void pointHomeToTemporaryFolder() throws Exception
    {
        // The session token file lies in the user's home; tests must not touch the real one.
        HOME.create();
        realHome = System.getProperty("user.home");
        System.setProperty("user.home", HOME.getRoot().getPath());
    }

    @AfterClass
    public static void restoreHome()
    {
        System.setProperty("user.home", realHome);
        HOME.delete();
    }

    @Before
    public void captureOutput()
    {
        systemOut = System.out;
        systemErr = System.err;
        System.setOut(new PrintStream(out, true));
        System.setErr(new PrintStream(err, true));
    }

    @After
    public void restoreOutput()
    {
        System.setOut(systemOut);
        System.setErr(systemErr);
    }

    @Test
    public void testWithoutArgumentCommandsAndAliasesAreListed()
    {
        assertEquals(1, CommandLineClient.run(new String[0]));
        final String listing = out.toString();
        assertTrue(listing, listing.contains("  login\n"));
        assertTrue(listing, listing.contains("  invalidate-samples\n"));
        assertTrue(listing, listing.contains("  invalidate-plates (same as invalidate-samples)\n"));
        assertTrue(listing, listing.contains("  list-experiment-samples\n"));
    }

    @Test
    public void testUnknownCommandFails()
    {
        assertEquals(1, CommandLineClient.run(new String[]
            { "no-such-command", "x" }));
        assertTrue(err.toString(), err.toString().startsWith("Unknown command 'no-such-command'."));
    }

    @Test
    public void testCommandNeedingSessionFailsWithoutTokenFile()
    {
        // The token file is fixed by the first test class that loads Constants: never the real home.
        assertFalse(Constants.SESSION_TOKEN_FILE.getParent().equals(realHome));
        assertFalse(Constants.SESSION_TOKEN_FILE.exists());
        assertEquals(1, CommandLineClient.run(new String[]
            { "list-projects" }));
        assertTrue(err.toString(), err.toString().startsWith("Error: You are not logged in."));
    }
}
