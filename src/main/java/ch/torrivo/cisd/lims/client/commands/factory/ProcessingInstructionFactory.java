/*
 * Creates ProcessingInstruction objects from line tokens. A registered converter turns a token
 * starting with '>' into ProcessingParameters, read from a file that is resolved against the given
 * root directory. After the superclass fills the instruction, a missing path is rejected and a
 * blank description is filled in from the parameters' absolute file name. Instances come only from
 * createInstance.
 */
package ch.torrivo.cisd.lims.client.commands.factory;

import ch.torrivo.cisd.common.exceptions.CheckedExceptionTunnel;
import ch.torrivo.cisd.common.parser.AbstractParserObjectFactory;
import ch.torrivo.cisd.common.parser.IPropertyMapper;
import ch.torrivo.cisd.common.parser.ParserException;
import ch.torrivo.cisd.lims.base.ProcessingInstruction;
import ch.torrivo.cisd.lims.base.ProcessingParameters;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Object factory for {@link ProcessingInstruction} objects.
 * 
 */
public final class ProcessingInstructionFactory extends
        AbstractParserObjectFactory<ProcessingInstruction>
{
    public static final String PROCESSING_DESCRIPTION_TEMPLATE = "Processing parameters from file '%s'.";

    private static class ProcessingParametersConverter extends
            AbstractFileBasedConverter<ProcessingParameters>
    {
        ProcessingParametersConverter(File rootDir)
        {
            super(rootDir);
        }

        @Override
        protected final ProcessingParameters convert(final File file)
        {
            try
            {
                // The whole file is read into memory. An IOException is rethrown unchecked through
                // CheckedExceptionTunnel below.
                final byte[] content = FileUtils.readFileToByteArray(file);
                final ProcessingParameters parameters =
                        ProcessingParameters.tryToCreateFromBinary(content);
                // A null from tryToCreateFromBinary means the bytes could not be turned into
                // parameters. This is reported as a parse error naming the file.
                if (parameters == null)
                {
                    throw new ParserException(String.format(
                            "No processing parameters could be read from file '%s'.", file));
                }
                // The absolute path is stored so that checkProcessingInstruction can later build a
                // default description from it, such as "Processing parameters from file
                // '/runs/p.bin'."
                parameters.setFileName(file.getAbsolutePath());
                return parameters;
            } catch (final IOException ex)
            {
                throw CheckedExceptionTunnel.wrapIfNecessary(ex);
            }
        }

        public final ProcessingParameters getDefaultValue()
        {
            return null;
        }
    }

    private ProcessingInstructionFactory(final IPropertyMapper propertyMapper, File rootDir)
    {
        super(ProcessingInstruction.class, propertyMapper);
        // Associates the ProcessingParameters type with the file-reading converter, which is built
        // on the root directory given here.
        registerConverter(ProcessingParameters.class, new ProcessingParametersConverter(rootDir));
    }

    public final static ProcessingInstructionFactory createInstance(
            final IPropertyMapper propertyMapper, File rootDir)
    {
        return new ProcessingInstructionFactory(propertyMapper, rootDir);
    }

    private final void checkProcessingInstruction(final ProcessingInstruction instruction)
    {
        // isEmpty rejects only null or ''. A path made of spaces gets past this check, while the
        // description below is tested with the stricter isBlank.
        if (StringUtils.isEmpty(instruction.getPath()))
        {
            throw new ParserException("Missing processing code.");
        }
        final ProcessingParameters parameters = instruction.getParameters();
        // An explicit description is kept. The default is set only when the description is blank
        // and parameters were read from a file.
        if (StringUtils.isBlank(instruction.getDescription()) && parameters != null)
        {
            instruction.setDescription(String.format(PROCESSING_DESCRIPTION_TEMPLATE, parameters
                    .getFileName()));
        }
    }

    //
    // TO PARSE FACTORY INTERFACE
    //

    /** {@inheritDoc} */
    @Override
    public final ProcessingInstruction createObject(final String[] lineTokens)
            throws ParserException
    {
        final ProcessingInstruction instruction = super.createObject(lineTokens);
        checkProcessingInstruction(instruction);
        return instruction;
    }
}
