// Replaces the maker's fork of args4j (not obtainable): only the members this project calls.
package org.kohsuke.args4j;

/**
 * Thrown when the command line does not fit the options of the bean.
 */
public class CmdLineException extends Exception
{
    private static final long serialVersionUID = 1L;

    public CmdLineException(final String message)
    {
        super(message);
    }
}
