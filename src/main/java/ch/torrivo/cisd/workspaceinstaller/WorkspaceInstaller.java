/*
 * Shows a Swing form that downloads a zipped, preconfigured Eclipse workspace from a URL, unpacks
 * it into a chosen folder, and writes a chosen JDK's name and path into the workspace's JDT
 * launching preferences. main builds the frame with the URL from the first argument or a built-in
 * default, and the constructor lays out the form rows plus an OK/Cancel bar. Pressing OK runs
 * install, which downloads the zip to a temp file, resolves or creates the workspace folder,
 * unzips while dropping each entry's top-level folder, deletes the temp file, and then validates
 * the JDK home and patches the preferences file. Both the JDK browse button and that final step
 * run bin/java -version from the chosen folder and require a version starting with "1.5" plus a
 * JDK layout. The four text fields are the only state and are read when OK is pressed; a
 * successful install or Cancel ends the JVM.
 */
package ch.torrivo.cisd.workspaceinstaller;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class WorkspaceInstaller extends JPanel
{
    private static final long serialVersionUID = 1L;

    private static final String DEFAULT_ZIP_FILE_URL =
            "http://downloads.example/config/eclipse/"
                    + "empty_preconfigured_eclipse_workspace.zip";

    /**
     * Path relative to the workspace folder; the unpacked zip must contain this file, because
     * setDefaultJDKForProjects reads it and readFrom fails when it is absent.
     */
    private static String LAUNCHING_PREFS =
            ".metadata/.plugins/org.eclipse.core.runtime/.settings/"
                    + "org.eclipse.jdt.launching.prefs";

    /**
     * Used only in labels and messages; the accepted version is fixed separately by the "1.5"
     * checks.
     */
    private static String JDK = "JDK5";

    /**
     * The browse buttons only prefill these fields; the user may also type into them, so install
     * re-reads and re-validates their contents.
     */
    private JTextField zipFileURLField;

    private JTextField workspaceFolderField;

    private JTextField jdkHomeField;

    private JTextField jdkNameField;

    private WorkspaceInstaller(String zipFileURL)
    {
        setLayout(new BorderLayout());
        add(createForm(zipFileURL), BorderLayout.CENTER);
        add(createButtonPanel(), BorderLayout.SOUTH);
    }

    private JPanel createForm(String zipFileURL)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        addZipFileField(panel, zipFileURL);
        addWorkspaceFolderField(panel);
        addJDKHomeField(panel);
        return panel;
    }

    private void addZipFileField(JPanel panel, String zipFileURL)
    {
        // Each row is label, field and button; createNext places components side by side and
        // createLast ends the row, so the next call starts a new one.
        panel.add(new JLabel("Workspace Zip File URL:"), createNext());
        zipFileURLField = new JTextField(30);
        zipFileURLField.setText(zipFileURL);
        panel.add(zipFileURLField, createNext());
        JButton searchZipFileButton = new JButton("...");
        searchZipFileButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    searchForZipFile();
                }
            });
        panel.add(searchZipFileButton, createLast());
    }

    private void searchForZipFile()
    {
        JFileChooser fileChooser = new JFileChooser("Select Workspace Zip File");
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(new FileFilter()
            {

                @Override
                public String getDescription()
                {
                    return "Workspace Zip File";
                }

                @Override
                public boolean accept(File file)
                {
                    // Directories are accepted so the user can navigate into them; files pass only
                    // when the name ends in exactly ".zip" or ".ZIP", so "a.Zip" is hidden.
                    String fileName = file.getName();
                    if (file.isDirectory() == false && fileName.endsWith(".zip") == false
                            && fileName.endsWith(".ZIP") == false)
                    {
                        return false;
                    }
                    return true;
                }
            });
        int answer = fileChooser.showOpenDialog(this);
        if (answer == JFileChooser.APPROVE_OPTION)
        {
            File file = fileChooser.getSelectedFile();
            try
            {
                // Storing a file URL lets loadDataIntoTempFile treat local and remote archives the
                // same way through URL.openConnection.
                zipFileURLField.setText(file.toURL().toString());
            } catch (MalformedURLException e)
            {
                showErrorMessage(e);
            }
        }
    }

    private void addWorkspaceFolderField(JPanel panel)
    {
        panel.add(new JLabel("Workspace Folder:"), createNext());
        workspaceFolderField = new JTextField(30);
        panel.add(workspaceFolderField, createNext());
        JButton searchLocationButton = new JButton("...");
        searchLocationButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    searchForWorkspaceFolder();
                }
            });
        panel.add(searchLocationButton, createLast());
    }

    private void searchForWorkspaceFolder()
    {
        JFileChooser fileChooser = new JFileChooser("Select Workspace Folder");
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(new FileFilter()
            {

                @Override
                public String getDescription()
                {
                    return "Workspace Folder";
                }

                @Override
                public boolean accept(File file)
                {
                    return file.isDirectory();
                }
            });
        // The chosen folder need not exist yet, because getWorkspaceFolder creates it during
        // install.
        int answer = fileChooser.showSaveDialog(this);
        if (answer == JFileChooser.APPROVE_OPTION)
        {
            workspaceFolderField.setText(fileChooser.getSelectedFile().getAbsolutePath());
        }
    }

    private void addJDKHomeField(JPanel panel)
    {
        panel.add(new JLabel(String.format("%s Home Directory:", JDK)), createNext());
        jdkHomeField = new JTextField(30);
        panel.add(jdkHomeField, createNext());
        JButton button = new JButton("...");
        button.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    searchForJDKHome();
                }
            });
        panel.add(button, createLast());
        panel.add(new JLabel("JDK Name:"), createNext());
        jdkNameField = new JTextField(10);
        panel.add(jdkNameField, createNext());
        // An empty panel takes the button column so this shorter row still ends with REMAINDER
        // like the rows above.
        panel.add(new JPanel(), createLast());
    }

    private void searchForJDKHome()
    {
        JFileChooser fileChooser = new JFileChooser(String.format("Select %s Home", JDK));
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setFileFilter(new FileFilter()
            {
                @Override
                public String getDescription()
                {
                    return String.format("%s Home", JDK);
                }

                @Override
                public boolean accept(File file)
                {
                    return file.isDirectory();
                }
            });
        int answer = fileChooser.showOpenDialog(this);
        if (answer != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        File file = fileChooser.getSelectedFile();
        // getJVMVersion returns "" on every failure, which is how "no JVM found" is told apart
        // from a wrong version such as "1.6.0_20".
        String versionString = getJVMVersion(file);
        if (versionString.startsWith("1.5") == false)
        {
            if (versionString.length() == 0)
            {
                showErrorMessage(String.format("Is not a valid %s Home folder: %s"
                        + " (no JVM found)", JDK, file));
            } else
            {
                showErrorMessage(String.format("Is not a valid %s Home folder: %s"
                        + " (JVM version is %s)", JDK, file, versionString));
            }
            return;
        }
        // A 1.5 runtime without jre/lib/rt.jar below the chosen folder is treated as a plain JRE
        // and rejected.
        if (isJDKFolder(file) == false)
        {
            showErrorMessage(String.format("Is not a valid %s Home folder, "
                    + "but is a JRE%s", JDK, versionString));
            return;
        }
        String path = file.getAbsolutePath();
        jdkHomeField.setText(path);
        // For example "1.5.0_22" gives the suggested name "jdk1.5.0_22", which the user may still
        // edit before pressing OK.
        String jdkName = String.format("jdk%s", versionString);
        jdkNameField.setText(jdkName);
    }

    private GridBagConstraints createLast()
    {
        GridBagConstraints result = createNext();
        result.gridwidth = GridBagConstraints.REMAINDER;
        return result;
    }

    /**
     * A fresh object per call avoids shared state between components; NORTHWEST plus HORIZONTAL
     * fill keeps labels and fields left-aligned and stretched across their cells.
     */
    private GridBagConstraints createNext()
    {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets(2, 3, 2, 3);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        return constraints;
    }

    private JPanel createButtonPanel()
    {
        JPanel panel = new JPanel();
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent event)
                {
                    // Any failure in install is shown in a dialog and the window stays open, so
                    // the user can correct a field and press OK again.
                    try
                    {
                        install();
                    } catch (Exception e)
                    {
                        showErrorMessage(e);
                    }
                }
            });
        panel.add(okButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    System.exit(0);
                }
            });
        panel.add(cancelButton);
        return panel;
    }

    /**
     * The download happens before the folder is checked; the finally block removes the temp file
     * even when the folder is invalid or unzipping fails. The JDK is checked only after unzipping,
     * so an invalid JDK home leaves an unpacked workspace whose preferences were not updated.
     */
    private void install() throws Exception
    {
        File tempFile = loadDataIntoTempFile();
        File workspaceFolder;
        try
        {
            workspaceFolder = getWorkspaceFolder();
            unzipWorkspaceZipFile(tempFile, workspaceFolder);
        } finally
        {
            tempFile.delete();
        }
        setDefaultJDKForProjects(workspaceFolder);
        JOptionPane.showMessageDialog(this, "Eclipse Workspace successfully installed.",
                "Success Message", JOptionPane.INFORMATION_MESSAGE);
        // Exits only after the user dismisses the success dialog, which is modal.
        System.exit(0);
    }

    private File loadDataIntoTempFile() throws MalformedURLException, IOException,
            FileNotFoundException
    {
        // The field text is used as-is, so both file: URLs from the browse button and http: URLs
        // work, while plain paths without a scheme throw MalformedURLException.
        URL url = new URL(zipFileURLField.getText());
        URLConnection connection = url.openConnection();
        InputStream inputStream = connection.getInputStream();
        File tempFile = File.createTempFile("eclipse-workspace", ".zip");
        FileOutputStream outputStream = new FileOutputStream(tempFile);
        // copy closes both streams, so the temp file is complete and unlocked before it is opened
        // as a ZipFile.
        copy(inputStream, outputStream);
        return tempFile;
    }

    private void unzipWorkspaceZipFile(File tempFile, File workspaceFolder) throws ZipException,
            IOException, FileNotFoundException
    {
        ZipFile zipFile = new ZipFile(tempFile);
        try
        {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                // Strip the top-level folder of the entry path.
                int index = name.indexOf('/');
                // For "workspace/.metadata/a" the name becomes ".metadata/a"; a name without '/'
                // gives index -1, so substring(0) keeps it whole; "workspace/" becomes "" and maps
                // to the workspace folder itself.
                File file = new File(workspaceFolder, name.substring(index + 1));
                // A name whose ".." segments resolve outside the folder aborts the whole unzip
                // with an IOException; entries already written stay on disk.
                if (isInside(file, workspaceFolder) == false)
                {
                    throw new IOException("Entry outside of workspace folder: " + name);
                }
                if (entry.isDirectory())
                {
                    // mkdirs also returns false when the directory already exists, so the
                    // existence check keeps re-listed directories from counting as failures.
                    if (file.exists() == false)
                    {
                        boolean successful = file.mkdirs();
                        if (successful == false)
                        {
                            throw new IOException("Couldn't create " + file);
                        }
                    }
                } else
                {
                    // Archives may list a file before its directory entry or omit that entry
                    // entirely, so parents are created here; an existing file at the target is
                    // overwritten.
                    file.getParentFile().mkdirs();
                    InputStream inputStream = zipFile.getInputStream(entry);
                    FileOutputStream outputStream = new FileOutputStream(file);
                    copy(inputStream, outputStream);
                }
            }
        } finally
        {
            zipFile.close();
        }
        tempFile.delete();
    }

    /**
     * Canonical paths resolve "." and ".." segments before comparing. The separator is appended so
     * that "/ws2/x" does not count as inside "/ws"; equality admits the folder itself, as with a
     * stripped "workspace/" entry.
     */
    private boolean isInside(File file, File folder) throws IOException
    {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix =
                folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
        return filePath.equals(folderPath) || filePath.startsWith(prefix);
    }

    private void setDefaultJDKForProjects(File workspaceFolder) throws IOException
    {
        // Re-validated here because the field may have been typed instead of filled by the browse
        // button.
        File jdkHome = new File(jdkHomeField.getText());
        String versionString = getJVMVersion(jdkHome);
        if (versionString.startsWith("1.5") == false || isJDKFolder(jdkHome) == false)
        {
            throw new IOException(String.format("Invalid %s home: %s", JDK, jdkHome));
        }
        File file = new File(workspaceFolder, LAUNCHING_PREFS);
        String content = readFrom(file);
        // A blank name falls back to the same "jdk" plus version form that the browse button
        // suggests.
        String jdkName = jdkNameField.getText().trim();
        if (jdkName.length() == 0)
        {
            jdkName = String.format("jdk%s", versionString);
        }
        content = replaceIn(content, "name", jdkName);
        // The path is escaped for properties syntax, so "C:\jdk" is written as "C\:\\jdk".
        content = replaceIn(content, "path", escape(jdkHome.getPath()));
        writeTo(file, content);
    }

    /**
     * Runs <home>/bin/java -version with stderr merged into stdout, since the version text is
     * printed there, and waits for the exit code before reading. A first line such as java version
     * "1.5.0_22" yields "1.5.0_22", taking the text between the prefix and the final character;
     * any other first line, a non-zero exit or an exception yields "".
     */
    private String getJVMVersion(File file)
    {
        assert file != null;
        File jvmFile = new File(file.getPath() + File.separator + "bin"
                + File.separator + "java");
        try
        {
            Process jvmProcess = new ProcessBuilder(jvmFile.getPath(), "-version")
                    .redirectErrorStream(true).start();

            int exitValue = jvmProcess.waitFor();
            if (exitValue != 0)
            {
                System.err.printf("%s exits with value %d.\n", jvmFile, exitValue);
                return "";
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(jvmProcess
                    .getInputStream()));
            try
            {
                String versionString = reader.readLine();
                if (versionString != null && versionString.startsWith("java version \""))
                {
                    return versionString.substring("java version \"".length(), versionString
                            .length()
                            - "\"".length());
                }
                System.err.printf("%s returns versionString=%s.\n", jvmFile, versionString);
                return "";
            } finally
            {
                reader.close();
            }
        } catch (Exception e)
        {
            System.err.printf("%s throws exception.\n", jvmFile, e.getClass().getName());
            e.printStackTrace();
            // Exceptions also raise an error dialog, so a failed check from
            // setDefaultJDKForProjects shows this dialog before the "Invalid home" one.
            showErrorMessage(String.format("Exception %s: %s", e.getClass().getSimpleName(), e
                    .getMessage()));
            return "";
        }
    }

    private boolean isJDKFolder(File file)
    {

        // The vendor test looks at the JVM running the installer, not the chosen folder, so with
        // an Apple vendor every folder that passed the version check counts as a JDK.
        if (System.getProperty("java.vendor").startsWith("Apple")
                || new File(file, "jre/lib/rt.jar").exists())
        {
            return true;
        } else
        {
            return false;
        }
    }

    // Escapes backslashes and colons as required in Java properties values.
    private String escape(String string)
    {
        StringBuilder builder = new StringBuilder();
        int n = string.length();
        // Each backslash or colon gets one extra backslash in front, e.g. "/a:b" becomes "/a\:b";
        // other characters are copied unchanged.
        for (int i = 0; i < n; i++)
        {
            char c = string.charAt(i);
            if (c == '\\' || c == ':')
            {
                builder.append("\\");
            }
            builder.append(c);
        }
        return builder.toString();
    }

    // Replaces the quoted value following the first occurrence of key\=" in the string.
    private String replaceIn(String string, String key, String value)
    {
        // In the file text the key is followed by backslash, equals and quote, e.g. name\="old".
        // Only the text up to the next quote is replaced, giving name\="jdk1.5.0_22". If the key
        // or the closing quote is missing, the content is returned unchanged.
        String keyWithEquals = key + "\\=\"";
        StringBuilder builder = new StringBuilder(string);
        int index = string.indexOf(keyWithEquals);
        if (index >= 0)
        {
            index += keyWithEquals.length();
            int endIndex = string.indexOf('"', index);
            if (endIndex > 0)
            {
                builder.delete(index, endIndex);
                builder.insert(index, value);
            }
        }
        return builder.toString();
    }

    private File getWorkspaceFolder() throws IOException
    {
        // Surrounding blanks are trimmed and an empty value is rejected. The mkdirs result is not
        // checked because the isDirectory test below fails when creation did not happen or when
        // the path names an existing file.
        String folderName = workspaceFolderField.getText().trim();
        if (folderName.length() == 0)
        {
            throw new IOException("Unspecified folder.");
        }
        File workspaceFolder = new File(folderName);
        if (workspaceFolder.exists() == false)
        {
            workspaceFolder.mkdirs();
        }
        if (workspaceFolder.isDirectory() == false)
        {
            throw new IOException("Is not a folder: " + workspaceFolder);
        }
        return workspaceFolder;
    }

    private String readFrom(File file) throws IOException
    {
        // Reads one character at a time in the platform default charset, and writeTo uses the same
        // charset, so unchanged text round-trips as written.
        FileReader reader = new FileReader(file);
        try
        {
            int c;
            StringBuilder builder = new StringBuilder();
            while ((c = reader.read()) >= 0)
            {
                builder.append((char) c);
            }
            return builder.toString();
        } finally
        {
            reader.close();
        }
    }

    private void writeTo(File file, String content) throws IOException
    {
        FileWriter writer = new FileWriter(file);
        try
        {
            writer.write(content);
            writer.flush();
        } finally
        {
            writer.close();
        }
    }

    /**
     * Copies byte by byte without buffering and always closes both streams, output first, so
     * callers must not use either stream afterwards.
     */
    private void copy(InputStream inputStream, OutputStream outputStream) throws IOException
    {
        try
        {
            int b;
            while ((b = inputStream.read()) >= 0)
            {
                outputStream.write(b);
            }
            outputStream.flush();
        } finally
        {
            outputStream.close();
            inputStream.close();
        }
    }

    private void showErrorMessage(Object error)
    {
        // Takes an Object so that both message strings and exceptions can be passed; JOptionPane
        // shows an exception through its toString.
        JOptionPane.showMessageDialog(this, error, "ERROR", JOptionPane.ERROR_MESSAGE);
    }

    public static void main(String[] args)
    {
        JFrame frame = new JFrame("Eclipse Workspace Installer");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // Only the first argument is used; any further arguments are ignored.
        String zipFileURL = args.length == 0 ? DEFAULT_ZIP_FILE_URL : args[0];
        frame.getContentPane().add(new WorkspaceInstaller(zipFileURL));
        frame.setLocation(new Point(100, 100));
        frame.pack();
        frame.setResizable(false);
        frame.setVisible(true);
    }
}
