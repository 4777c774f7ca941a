// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.exceptions;

/**
 * Carries a checked exception through a method that cannot declare it.
 */
public class CheckedExceptionTunnel extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public CheckedExceptionTunnel(final Exception checkedException)
    {
        super(checkedException.getMessage(), checkedException);
    }

    /**
     * Returns <var>ex</var> if it is unchecked, otherwise a tunnel carrying it.
     */
    public static RuntimeException wrapIfNecessary(final Exception ex)
    {
        if (ex instanceof RuntimeException)
        {
            return (RuntimeException) ex;
        }
        return new CheckedExceptionTunnel(ex);
    }
}
