/*
 * Drives WorkspaceInstaller through reflection the way its OK button does. The String constructor
 * gets the zip's file: URL, the two declared text fields get the folder and the JDK home, and
 * loadDataIntoTempFile, getWorkspaceFolder, unzipWorkspaceZipFile and setDefaultJDKForProjects run
 * in that order, each handing its File to the next. Each test builds its zips in its own
 * TemporaryFolder, and failures are expected as IOExceptions with a known message prefix.
 */
package ch.torrivo.cisd.workspaceinstaller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JTextField;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the steps of WorkspaceInstaller's OK button (all of <code>install()</code> but its
 * success dialog and exit) on a zip the test makes, through a <code>file:</code> URL.
 */
public class WorkspaceInstallerTest
{
    /**
     * The path is relative to the installed folder. In the zip it sits under workspace/, which
     * unzipping strips, as the readme check shows.
     */
    private static final String PREFS =
            ".metadata/.plugins/org.eclipse.core.runtime/.settings/org.eclipse.jdt.launching.prefs";

    private static final File JDK15_HOME = new File("stubs/jdk1.5");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void testInstallUnzipsWorkspaceAndSetsDefaultJDK() throws Exception
    {
        // Directory entries end in / and are listed one by one, parents first.
        File zip = createZip("workspace/", "workspace/.metadata/", "workspace/.metadata/.plugins/",
                "workspace/.metadata/.plugins/org.eclipse.core.runtime/",
                "workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings/",
                "workspace/" + PREFS, "workspace/readme.txt");
        File folder = new File(temp.getRoot(), "ws");

        install(zip, folder.getPath(), JDK15_HOME);

        assertTrue(new File(folder, "readme.txt").isFile());
        String prefs = new String(Files.readAllBytes(new File(folder, PREFS).toPath()));
        // In a properties file an = inside a value is written as \=, hence the escaped form. The
        // path is stored as given, relative.
        assertTrue(prefs, prefs.contains("name\\=\"jdk1.5.0_22\""));
        assertTrue(prefs, prefs.contains("path\\=\"stubs/jdk1.5\""));
    }

    @Test
    public void testErrorPaths() throws Exception
    {
        // Once the workspace/ prefix is stripped, ../../evil.txt resolved against ws1 lands in the
        // parent of the temporary root. The install must fail with the entry message, and the next
        // assertion checks that no file was written there.
        File zip = createZip("workspace/", "workspace/../../evil.txt");
        assertFails(zip, new File(temp.getRoot(), "ws1").getPath(), JDK15_HOME,
                "Entry outside of workspace folder");
        assertFalse(new File(temp.getRoot().getParentFile(), "evil.txt").exists());

        // A fake JDK whose bin/java is a shell script printing a 1.6 version. jdk6 is the bin
        // folder, so its parent is passed as the home.
        File jdk6 = temp.newFolder("jdk6", "bin");
        File java = new File(jdk6, "java");
        Files.write(java.toPath(), "#!/bin/sh\necho 'java version \"1.6.0_45\"'\n".getBytes());
        java.setExecutable(true);
        File prefsZip = createZip("workspace/", "workspace/.metadata/", "workspace/.metadata/.plugins/",
                "workspace/.metadata/.plugins/org.eclipse.core.runtime/",
                "workspace/.metadata/.plugins/org.eclipse.core.runtime/.settings/",
                "workspace/" + PREFS);
        assertFails(prefsZip, new File(temp.getRoot(), "ws2").getPath(), jdk6.getParentFile(),
                "Invalid JDK5 home");

        // A folder of a single space counts as unspecified.
        assertFails(prefsZip, " ", JDK15_HOME, "Unspecified folder.");
    }

    /**
     * Only IOException is caught, and its message is compared by prefix. Any other exception fails
     * the test through the throws clause.
     */
    private void assertFails(File zip, String folder, File jdkHome, String message) throws Exception
    {
        try
        {
            install(zip, folder, jdkHome);
            fail("IOException expected");
        } catch (IOException ex)
        {
            assertTrue(ex.getMessage(), ex.getMessage().startsWith(message));
        }
    }

    private File createZip(String... entries) throws IOException
    {
        File zip = temp.newFile();
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        for (String entry : entries)
        {
            out.putNextEntry(new ZipEntry(entry));
            // The prefs entry gets an old VM setting for setDefaultJDKForProjects to replace.
            // Other files get fixed text, and directory entries get no data.
            if (entry.endsWith(".prefs"))
            {
                out.write(("eclipse.preferences.version=1\norg.eclipse.jdt.launching.PREF_VM_XML="
                        + "<vm name\\=\"old\" path\\=\"/old/jdk\"/>\n").getBytes());
            } else if (entry.endsWith("/") == false)
            {
                out.write("content".getBytes());
            }
            out.closeEntry();
        }
        out.close();
        return zip;
    }

    private void install(File zip, String folder, File jdkHome) throws Exception
    {
        Constructor<WorkspaceInstaller> constructor =
                WorkspaceInstaller.class.getDeclaredConstructor(String.class);
        constructor.setAccessible(true);
        WorkspaceInstaller installer = constructor.newInstance(zip.toURI().toURL().toString());
        field(installer, "workspaceFolderField").setText(folder);
        field(installer, "jdkHomeField").setText(jdkHome.getPath());
        // The temp file holding the loaded zip is what gets unzipped, not the test's zip itself.
        File tempFile = (File) call(installer, "loadDataIntoTempFile");
        File workspaceFolder = (File) call(installer, "getWorkspaceFolder");
        call(installer, "unzipWorkspaceZipFile", tempFile, workspaceFolder);
        call(installer, "setDefaultJDKForProjects", workspaceFolder);
    }

    private static JTextField field(WorkspaceInstaller installer, String name) throws Exception
    {
        Field field = WorkspaceInstaller.class.getDeclaredField(name);
        field.setAccessible(true);
        return (JTextField) field.get(installer);
    }

    private static Object call(WorkspaceInstaller installer, String name, File... args)
            throws Exception
    {
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, File.class);
        // Every parameter is looked up as File, so only methods whose parameters are all File, as
        // many as given, can be called.
        Method method = WorkspaceInstaller.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        try
        {
            // The cast spreads the array over the method's parameters instead of passing it as one
            // argument.
            return method.invoke(installer, (Object[]) args);
        } catch (InvocationTargetException ex)
        {
            // Unwraps the installer's own exception so that assertFails sees the IOException.
            throw (Exception) ex.getCause();
        }
    }
}
