// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.exceptions;

/**
 * Signals a failure caused by the environment (console, network, file system, mail, ...).
 */
public class EnvironmentFailureException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public EnvironmentFailureException(final String message)
    {
        super(message);
    }

    public EnvironmentFailureException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
