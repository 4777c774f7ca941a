/*
 * Runs CommandLineClient.run in this JVM without any server URL and checks three failure paths: no
 * arguments, an unknown command, and a command needing a session when no token file exists. Each
 * path returns exit code 1; CapturedOutput collects what the client prints.
 */
package ch.torrivo.cisd.lims.client.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ch.torrivo.cisd.lims.client.utilities.Constants;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;

public class CommandLineClientTest
{
    @ClassRule
    public static final TemporaryHome home = new TemporaryHome();

    @Rule
    public final CapturedOutput console = new CapturedOutput();

    @Test
    public void testWithoutArgumentCommandsAndAliasesAreListed()
    {
        // With no arguments the client prints the command list to stdout and still returns 1.
        assertEquals(1, CommandLineClient.run(new String[0]));
        final String listing = console.getOut();
        assertTrue(listing, listing.contains("  login\n"));
        assertTrue(listing, listing.contains("  invalidate-samples\n"));
        // An alias is listed under its own name, followed by the command it stands for.
        assertTrue(listing, listing.contains("  invalidate-plates (same as invalidate-samples)\n"));
        assertTrue(listing, listing.contains("  list-experiment-samples\n"));
    }

    @Test
    public void testUnknownCommandFails()
    {
        assertEquals(1, CommandLineClient.run(new String[]
            { "no-such-command", "x" }));
        assertTrue(console.getErr(), console.getErr().startsWith(
                "Unknown command 'no-such-command'."));
    }

    @Test
    public void testCommandNeedingSessionFailsWithoutTokenFile()
    {
        // The token file is fixed by the first test class that loads Constants: never the real home.
        assertFalse(Constants.SESSION_TOKEN_FILE.getParent().equals(home.getRealHome()));
        assertFalse(Constants.SESSION_TOKEN_FILE.exists());
        // No server URL is given; the expected failure is the one about the missing session.
        assertEquals(1, CommandLineClient.run(new String[]
            { "list-projects" }));
        assertTrue(console.getErr(), console.getErr().startsWith("Error: You are not logged in."));
    }
}
