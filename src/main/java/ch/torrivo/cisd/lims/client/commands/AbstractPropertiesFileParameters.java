/*
 * Adds two command-line options to file parameters: -f/--properties-file names a file of
 * properties and -p/--property gives one NAME=VALUE pair. Both fields stay null unless the option
 * is given, and the getters return the raw strings unparsed.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.utilities.IExitHandler;

import org.kohsuke.args4j.Option;

abstract class AbstractPropertiesFileParameters extends AbstractFileParameters
{
    @Option(name = "f", longName = "properties-file", metaVar = "< file>", usage = "File with associated properties.")
    private String propertiesFile;

    @Option(name = "p", longName = "property", metaVar = "NAME=VALUE", usage = "A property specified in the form NAME=VALUE.")
    private String propertyKeyValuePair;

    AbstractPropertiesFileParameters(String[] args, String limsCommandName, String genericArgs,
            IExitHandler exitHandler)
    {
        super(args, limsCommandName, genericArgs, exitHandler);
    }

    public final String getPropertiesFile()
    {
        return propertiesFile;
    }

    public final String getPropertyKeyValuePair()
    {
        return propertyKeyValuePair;
    }

}
