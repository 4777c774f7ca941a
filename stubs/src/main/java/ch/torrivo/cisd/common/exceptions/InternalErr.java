// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.exceptions;

/**
 * Signals a programming error: a state the code should never reach.
 */
public class InternalErr extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    private InternalErr(final String message)
    {
        super(message);
    }

    public static InternalErr error()
    {
        return new InternalErr("Internal error.");
    }

    public static InternalErr error(final String message)
    {
        return new InternalErr("Internal error: " + message);
    }
}
