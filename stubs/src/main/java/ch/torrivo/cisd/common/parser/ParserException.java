// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.parser;

import ch.torrivo.cisd.common.exceptions.UserFailureException;

/**
 * Signals that a line of a tab file could not be turned into an object (bad user data).
 */
public class ParserException extends UserFailureException
{
    private static final long serialVersionUID = 1L;

    public ParserException(final String message)
    {
        super(message);
    }

    public ParserException(final String message, final Throwable cause)
    {
        super(message, cause);
    }
}
