/*
 * Uploads one local file as an attachment of an experiment named by project and experiment codes.
 * getInstance hands out one shared instance of the command. execute requires exactly three
 * arguments and reads the whole file into memory. It Base64-encodes the content into an
 * ExperimentFileAttachment named after the file and sends that with addExperimentFileAttachment. A
 * file that cannot be read gives exit code 1 without the LIMS service being looked up.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.CheckedExceptionTunnel;
import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.IExitHandler;
import ch.torrivo.cisd.common.utilities.SystemExit;
import ch.torrivo.cisd.lims.base.ExperimentFileAttachment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.FileProperty;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.client.parameters.AbstractExperimentParameters;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;

/**
 * A command to store a file as an {@link ExperimentFileAttachment} of an experiment.
 */
public class AddExperimentAttachmentCommand extends AbstractCommandWithSessionToken
{
    private final static String NAME = "add-experiment-attachment";

    /**
     * Created lazily on the first call to getInstance and returned by every later call.
     */
    private static AddExperimentAttachmentCommand instance;

    private static final class Parameters extends AbstractExperimentParameters
    {
        public Parameters(String[] args)
        {
            this(args, SystemExit.SYSTEM_EXIT);
        }

        /**
         * Exactly three positional arguments are required: project code, experiment code and file
         * path. Any other count prints a message and then printHelp(true).
         */
        Parameters(String[] args, IExitHandler exitHandler)
        {
            super(args, NAME, "<project-code> <experiment-code> <file-name>", exitHandler);
            if (getArgs().size() != 3)
            {
                System.err
                        .println("There needs to be exactly one <project-code>, one <experiment-code> and one <file-name>.");
                printHelp(true);
            }
        }

        final String getPropertyPathname()
        {
            return getArgs().get(2);
        }

    }

    private AddExperimentAttachmentCommand()
    {
        super(NAME);
    }

    /**
     * Returns the unique instance of this class.
     */
    public final static synchronized AddExperimentAttachmentCommand getInstance()
    {
        // The method is synchronized, so concurrent first calls cannot create two instances.
        if (instance == null)
        {
            instance = new AddExperimentAttachmentCommand();
        }
        return instance;
    }

    @Override
    public final int execute(String sessionToken, String[] args) throws UserFailureException,
            EnvironmentFailureException
    {
        Parameters parameters = new Parameters(args);
        ExperimentIdentifier experimentIdentifier =
                new ExperimentIdentifier(parameters.getProjectCode(),
                        parameters.getExperimentCode());
        File propertyFile = new File(parameters.getPropertyPathname());
        byte[] content = tryLoadFileContent(propertyFile);
        // Null means the read failed and the error has already gone to stderr, so 1 is returned
        // before the service is looked up.
        if (content == null)
        {
            return 1;
        } else
        {
            ILIMSService limsService = getLIMSService(parameters);
            limsService.addExperimentFileAttachment(sessionToken, experimentIdentifier,
                    createProperty(propertyFile, content));
            System.out.println(String.format("Successfully stored attachment '%s' for experiment '%s'.",
                    propertyFile.getAbsolutePath(), experimentIdentifier));
            return 0;
        }
    }

    /**
     * Only the file's name, not its directory, is stored. The content is Base64-encoded to ASCII
     * text, e.g. bytes "Hi" become "SGk=". The checked encoding exception is wrapped in a
     * CheckedExceptionTunnel.
     */
    private static ExperimentFileAttachment createProperty(File propertyFile, byte[] content)
    {
        final ExperimentFileAttachment property = new ExperimentFileAttachment();
        final FileProperty fileProperty = new FileProperty();
        property.setFileProperty(fileProperty);
        fileProperty.setFileName(propertyFile.getName());
        try
        {
            property.setValue(new String(Base64.encodeBase64(content), "ASCII"));
            return property;
        } catch (UnsupportedEncodingException ex)
        {
            throw new CheckedExceptionTunnel(ex);
        }
    }

    /**
     * Reads the whole file into memory. Any IOException, such as a missing or unreadable file,
     * prints the absolute path and message and returns null instead of throwing.
     */
    private static byte[] tryLoadFileContent(File propertyFile)
    {
        try
        {
            return FileUtils.readFileToByteArray(propertyFile);
        } catch (IOException ex)
        {
            System.err.println("Could not read file '" + propertyFile.getAbsolutePath() + "' ("
                    + ex.getMessage() + ").");
            return null;
        }
    }

}
