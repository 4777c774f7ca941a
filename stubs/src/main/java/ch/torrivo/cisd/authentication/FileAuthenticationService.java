// Stand-in for the sign-in service of the maker (not obtainable): checks user names and passwords
// against its own plain text user file.
package ch.torrivo.cisd.authentication;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Checks a user name and password against a user file with one
 * <code>user:password[:first name:last name:email]</code> line per user. Blank lines and lines
 * starting with <code>#</code> are skipped. The file is read on each call, so edits take effect
 * at once.
 */
public final class FileAuthenticationService
{
    private final File userFile;

    public FileAuthenticationService(final File userFile)
    {
        this.userFile = userFile;
    }

    /**
     * @return the principal of <var>user</var> if the file holds this user with this password,
     *         <code>null</code> for any other pair.
     * @throws EnvironmentFailureException if the user file cannot be read.
     */
    public Principal authenticate(final String user, final String password)
    {
        for (final String line : readLines())
        {
            final String trimmed = line.trim();
            if (trimmed.length() == 0 || trimmed.startsWith("#"))
            {
                continue;
            }
            final String[] fields = trimmed.split(":", 5);
            if (fields.length >= 2 && fields[0].equals(user) && fields[1].equals(password))
            {
                return new Principal(user, field(fields, 2), field(fields, 3), field(fields, 4));
            }
        }
        return null;
    }

    private static String field(final String[] fields, final int index)
    {
        return index < fields.length && fields[index].length() > 0 ? fields[index] : null;
    }

    private Iterable<String> readLines()
    {
        try
        {
            return Files.readAllLines(userFile.toPath(), StandardCharsets.UTF_8);
        } catch (final IOException ex)
        {
            throw new EnvironmentFailureException("Cannot read user file '"
                    + userFile.getAbsolutePath() + "': " + ex.getMessage(), ex);
        }
    }
}
