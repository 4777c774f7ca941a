// Replaces the maker's fork of args4j (not obtainable): only the members this project calls.
package org.kohsuke.args4j;

/**
 * Which options the example of {@link CmdLineParser#printHelp} shows.
 */
public enum ExampleMode
{
    /** Every option but those marked with <code>skipForExample</code>. */
    ALL
}
