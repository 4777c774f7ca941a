package org.kohsuke.args4j;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Parses command lines into beans built like the project's parameter classes (options in a
 * superclass, a help option on a method that calls {@link CmdLineParser#printHelp}).
 */
public class CmdLineParserTest
{
    static class BaseBean
    {
        @Option(name = "s", longName = "server-base-url", metaVar = "URL", usage = "Base URL")
        String baseURL;

        @Argument
        final List<String> args = new ArrayList<String>();

        final CmdLineParser parser = new CmdLineParser(this);

        boolean helpPrinted;

        @Option(name = "h", longName = "help", usage = "Show help", skipForExample = true)
        public void printHelp(boolean exit)
        {
            parser.printHelp("bis.sh list", "[option [...]]", "<code>", ExampleMode.ALL);
            helpPrinted = exit;
        }
    }

    static class Bean extends BaseBean
    {
        @Option(name = "l", longName = "limit", metaVar = "number", usage = "Maximum number")
        private Integer limit;

        @Option(name = "a", longName = "show-also-invalid", usage = "Also invalid")
        private Boolean showInvalidated;

        @Option(longName = "force", usage = "No prompt")
        private boolean force;

        private String file;

        @Option(name = "f", longName = "load-values", metaVar = "FILE", usage = "Values file")
        void setFile(String filePath)
        {
            file = filePath;
        }
    }

    @Test
    public void testShortAndLongNamesFlagsMethodsInheritedOptionsAndArguments() throws Exception
    {
        Bean bean = new Bean();
        bean.parser.parseArgument("-s", "rmi://host", "x", "--limit", "-1", "-a", "--force",
                "--load-values", "values.txt", "y");

        assertEquals("rmi://host", bean.baseURL);
        assertEquals(Integer.valueOf(-1), bean.limit);
        assertEquals(Boolean.TRUE, bean.showInvalidated);
        assertTrue(bean.force);
        assertEquals("values.txt", bean.file);
        assertEquals(Arrays.asList("x", "y"), bean.args);
        assertFalse(bean.helpPrinted);
    }

    @Test
    public void testUnknownOptionBadValueAndMissingValueFail()
    {
        for (String[] args : new String[][]
            {
                { "-z" },
                { "--server" },
                { "-l", "many" },
                { "x", "-s" } })
        {
            Bean bean = new Bean();
            try
            {
                bean.parser.parseArgument(args);
                fail("CmdLineException expected for " + Arrays.asList(args));
            } catch (CmdLineException ex)
            {
                assertNull(bean.baseURL);
            }
        }
    }

    @Test
    public void testHelpOptionPrintsOptionsAndExampleWithoutSkippedOptions() throws Exception
    {
        PrintStream originalOut = System.out;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        System.setOut(new PrintStream(output, true));
        Bean bean = new Bean();
        try
        {
            bean.parser.parseArgument("-h");
        } finally
        {
            System.setOut(originalOut);
        }

        assertTrue(bean.helpPrinted);
        List<String> lines = Arrays.asList(output.toString().split("\\r?\\n"));
        assertEquals("usage: bis.sh list [option [...]] <code>", lines.get(0));
        String help = output.toString();
        assertTrue(help, help.contains("-s, --server-base-url URL : Base URL"));
        assertTrue(help, help.contains("--force"));
        assertTrue(help, help.contains("-h, --help"));
        String example = lines.get(lines.size() - 1);
        assertTrue(example, example.startsWith("Example: bis.sh list "));
        assertTrue(example, example.contains(" -s URL"));
        assertTrue(example, example.contains(" -l number"));
        assertTrue(example, example.contains(" --force"));
        assertTrue(example, example.endsWith(" <code>"));
        assertFalse(example, example.contains("-h"));
    }
}
