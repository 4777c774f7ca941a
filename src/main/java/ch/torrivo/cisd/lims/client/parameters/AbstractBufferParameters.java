/*
 * Adds an optional -b/--buffer flag on top of the output-type options. The annotated field is
 * filled by the args4j parse that runs in the AbstractParameters constructor, and every
 * constructor here passes its arguments straight up.
 */
package ch.torrivo.cisd.lims.client.parameters;

import ch.torrivo.cisd.common.utilities.IExitHandler;

import org.kohsuke.args4j.Option;

/**
 * Abstract parameters with an option to buffer the output.
 *
 */
public abstract class AbstractBufferParameters extends OutputTypeParameters
{

    // Note: Use Boolean to make it an optional argument (-> default is "null")
    @Option(name = "b", longName = "buffer", usage = "Buffers the output "
            + "so that first lines did not get lost when the output is really big")
    private Boolean bufferOutput;

    protected AbstractBufferParameters(final String[] args, final String limsCommandName)
    {
        super(args, limsCommandName);
    }

    protected AbstractBufferParameters(final String[] args, final String limsCommandName, final String genericArgs)
    {
        super(args, limsCommandName, genericArgs);
    }

    protected AbstractBufferParameters(final String[] args, final String limsCommandName,
            final String genericArgs, final IExitHandler exitHandler)
    {
        super(args, limsCommandName, genericArgs, exitHandler);
    }
    
    public final boolean isBufferOutput()
    {
        // The field stays null unless the option was parsed, and any non-null value counts as set,
        // so the Boolean's own value is not checked.
        return bufferOutput != null ? true : false;
    }

}
