// Stand-in for the maker's mail client (not obtainable): writes each mail to a file instead of
// sending it.
package ch.torrivo.cisd.common.mail;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * An {@link IMailClient} that writes each mail to a new file <code>mail-*.txt</code> in a folder,
 * with <code>To:</code> and <code>Subject:</code> lines, a blank line and the content.
 */
public final class FileMailClient implements IMailClient
{
    private final File directory;

    public FileMailClient(final File directory)
    {
        this.directory = directory;
    }

    public void sendMessage(final String subject, final String content, final String recipient)
            throws EnvironmentFailureException
    {
        final String mail = "To: " + recipient + "\nSubject: " + subject + "\n\n" + content + "\n";
        try
        {
            directory.mkdirs();
            final File file = File.createTempFile("mail-", ".txt", directory);
            Files.write(file.toPath(), mail.getBytes(StandardCharsets.UTF_8));
        } catch (final IOException ex)
        {
            throw new EnvironmentFailureException("Cannot write mail to '" + recipient + "' into '"
                    + directory.getAbsolutePath() + "': " + ex.getMessage(), ex);
        }
    }
}
