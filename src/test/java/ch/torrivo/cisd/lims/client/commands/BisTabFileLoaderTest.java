/*
 * Drives BisTabFileLoader over tab-separated text read from a Reader or a File. A header line
 * names the columns, lines starting with "#" and blank lines are skipped, and each other line
 * becomes one object. One loader builds EntityPropertyFiller objects through a factory made from
 * an IPropertyMapper, another hands each line to a delegated setter. Errors come back as
 * UserFailureException naming the file line. The last test reads invalidate-plates names from
 * arguments and a file.
 */
package ch.torrivo.cisd.lims.client.commands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.parser.IParserObjectFactory;
import ch.torrivo.cisd.common.parser.IParserObjectFactoryFactory;
import ch.torrivo.cisd.common.parser.IPropertiesSetter;
import ch.torrivo.cisd.common.parser.IPropertyMapper;
import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.base.ProcessingInstruction;
import ch.torrivo.cisd.lims.client.commands.factory.EntityPropertyFillerFactory;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BisTabFileLoaderTest
{
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Shared by the tests; the loader asks createFactory for an object factory and passes it an
     * IPropertyMapper.
     */
    private static final BisTabFileLoader<EntityPropertyFiller> FILLER_LOADER =
            new BisTabFileLoader<EntityPropertyFiller>(
                    new IParserObjectFactoryFactory<EntityPropertyFiller>()
                        {
                            public IParserObjectFactory<EntityPropertyFiller> createFactory(
                                    IPropertyMapper propertyMapper)
                            {
                                return new EntityPropertyFillerFactory(propertyMapper);
                            }
                        });

    private File createFile(String content) throws Exception
    {
        final File file = folder.newFile();
        FileUtils.writeStringToFile(file, content, Charset.defaultCharset());
        return file;
    }

    @Test
    public void testHeaderNamesColumnsAndCommentAndEmptyLinesAreSkipped()
    {
        // The header "value\tcode" lists the columns in the opposite order to the other tests, so
        // values are matched to fields by header name, not by position. The comment lines, the
        // empty line and the line of two spaces give no objects.
        final List<EntityPropertyFiller> fillers =
                FILLER_LOADER.load(new StringReader("# values\n\nvalue\tcode\n"
                        + "red\tP1\n# P2 is left out\n  \nblue\tP3\n"));
        assertEquals(2, fillers.size());
        assertEquals("P1", fillers.get(0).getEntityCode());
        assertEquals("red", fillers.get(0).getPropertyValue());
        assertEquals("P3", fillers.get(1).getEntityCode());
        assertEquals("blue", fillers.get(1).getPropertyValue());
        // A text holding only a header gives an empty list, not an error.
        assertEquals(0, FILLER_LOADER.load(new StringReader("code\tvalue\n")).size());
    }

    @Test
    public void testBadValueGivesErrorNamingItsLine() throws Exception
    {
        final File file = createFile("code\tvalue\nP1\tred\n# comment\nP2\t\n");
        try
        {
            FILLER_LOADER.load(file);
            fail("UserFailureException expected");
        } catch (UserFailureException ex)
        {
            // The message starts with the line number and the file's path as File.getPath returns
            // it.
            assertTrue(ex.getMessage(), ex.getMessage().startsWith(
                    "Error in line 4 of file '" + file.getPath() + "'"));
            assertTrue(ex.getMessage(), ex.getMessage().contains("'P2' is not specified"));
        }
    }

    @Test
    public void testDelegatedSetterGetsTheValuesOfItsLine() throws Exception
    {
        // The third line has an empty first column and is refused by the setter.
        final File file = createFile("path\tdescription\n/data/1\tRaw images\n\tNo path\n");
        // Instead of an object factory this loader gets createObjectSetter, which receives the
        // parsed column headers and builds a setter from them and the file.
        final BisTabFileLoader<ProcessingInstruction> loader =
                new BisTabFileLoader<ProcessingInstruction>(
                        new IDelegatedPropertyObjectFactory<ProcessingInstruction>()
                            {
                                public IPropertiesSetter<ProcessingInstruction> createObjectSetter(
                                        List<TableColumnHeader> columnHeaders)
                                {
                                    return ProcessingInstructionPropertiesSetter.create(
                                            ProcessingInstructionPropertiesSetter.class,
                                            columnHeaders, file);
                                }
                            });
        try
        {
            loader.load(file);
            fail("UserFailureException expected");
        } catch (UserFailureException ex)
        {
            // The setter's own message ends the loader's message, after the line prefix.
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("Error in line 3 "));
            assertTrue(ex.getMessage(), ex.getMessage().endsWith("Missing processing code."));
        }
        // After the failure the same loader object reads the rewritten file; get(0) is its only
        // data line.
        FileUtils.writeStringToFile(file, "path\tdescription\n/data/1\tRaw images\n", Charset
                .defaultCharset());
        final ProcessingInstruction instruction = loader.load(file).get(0);
        assertEquals("/data/1", instruction.getPath());
        assertEquals("Raw images", instruction.getDescription());
    }

    @Test
    public void testInvalidateTakesSampleNamesFromArgumentsThenFromFile() throws Exception
    {
        // The file's header is "code", and its commented "# S3" is skipped.
        final File file = createFile("code\nS2\n# S3\nS4\n");
        final InvalidatePlatesCommand.Parameters parameters =
                InvalidatePlatesCommand.getInstance().new Parameters(new String[]
                    { "S1", "-f", file.getPath() });
        // Names given as arguments come first, then the file's rows in order: S1, then S2 and S4.
        assertEquals(Arrays.asList("S1", "S2", "S4"), Arrays.asList(InvalidatePlatesCommand
                .getPlateNames(parameters)));
    }
}
