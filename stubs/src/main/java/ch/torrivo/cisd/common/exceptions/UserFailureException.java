// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.exceptions;

/**
 * Signals a failure caused by the user (wrong input, unknown code, ...).
 */
public class UserFailureException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public UserFailureException(final String message)
    {
        super(message);
    }

    public UserFailureException(final String message, final Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Creates an exception whose message is <var>template</var> formatted with <var>args</var>
     * (see {@link String#format(String, Object...)}).
     */
    public static UserFailureException fromTemplate(final String template, final Object... args)
    {
        return new UserFailureException(String.format(template, args));
    }

    /**
     * Like {@link #fromTemplate(String, Object...)}, with a <var>cause</var>.
     */
    public static UserFailureException fromTemplate(final Throwable cause, final String template,
            final Object... args)
    {
        return new UserFailureException(String.format(template, args), cause);
    }
}
