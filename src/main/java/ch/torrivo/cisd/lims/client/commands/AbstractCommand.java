/*
 * Serves as the base for CLI commands: it holds the command name and its aliases, resolves the
 * service URL and creates the service proxy, and builds line printers for output. A static
 * initializer runs once at class load. It reads a defaults properties file from the working
 * directory if one exists, and installs the RMI service factory when ServiceRegistry has none.
 * getServiceURL reads the shared defaults, and getLIMSService hands the resulting URL to the
 * registered factory. Paged output goes through a lazily created jline ConsoleReader that belongs
 * to the command instance.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.CheckedExceptionTunnel;
import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.io.ILinePrinter;
import ch.torrivo.cisd.common.io.SimpleLinePrinter;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.RMIBasedLIMSServiceFactory;
import ch.torrivo.cisd.lims.base.ServiceRegistry;
import ch.torrivo.cisd.lims.client.output.IOutputPrinter;
import ch.torrivo.cisd.lims.client.output.OutputType;
import ch.torrivo.cisd.lims.client.parameters.AbstractBufferParameters;
import ch.torrivo.cisd.lims.client.parameters.AbstractParameters;
import ch.torrivo.cisd.lims.client.parameters.IOutputTypeParameters;
import ch.torrivo.cisd.lims.client.table.ITableModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;

import jline.CandidateListCompletionHandler;
import jline.ConsoleReader;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;

/**
 * The super class of all commands for the CLI client.
 * 
 */
abstract class AbstractCommand implements ICommand
{
    /**
     * A line printer that supports paging.
     */
    private static final class PagingLinePrinter implements ILinePrinter
    {

        /**
         * The prompt text comes from jline's own completion resource bundle under the
         * "display-more" key.
         */
        private static final String MORE = BUNDLE.getString(DISPLAY_MORE);

        /**
         * One backspace per prompt character moves the cursor back to the start of the prompt, so
         * the following text is written over it.
         */
        private static final String DELETE_MORE = StringUtils.repeat("\b", MORE.length());

        private final ConsoleReader reader;

        private final int numberLinesPerPage;

        private boolean cancelled;

        private int lineCounter;

        public PagingLinePrinter(final ConsoleReader reader)
        {
            this.reader = reader;
            // Page size is terminal height minus 3, with a minimum of 2. A 24-line terminal gives
            // 21; a 4-line terminal gives 2.
            this.numberLinesPerPage = Math.max(2, reader.getTermheight() - 3);
        }

        //
        // ILinePrinter
        //

        public void println(final String text)
        {
            if (cancelled)
            {
                return;
            }
            try
            {
                if (++lineCounter == numberLinesPerPage)
                {
                    printAndFlush(MORE);
                    // Blocks until the user presses a key.
                    final int c = reader.readVirtualKey();
                    if (c == '\n' || c == '\r')
                    {
                        lineCounter = numberLinesPerPage - 1; // print only one more line
                    } else if (c != 'q')
                    {
                        lineCounter = 0; // print next page
                    }
                    printAndFlush(DELETE_MORE);
                    if (c == 'q')
                    {
                        cancelled = true;
                        return;
                    }
                }
                reader.printString(text);
                reader.printNewline();
            } catch (final IOException ex)
            {
                // println declares no checked exception, so the IOException is passed through
                // CheckedExceptionTunnel.
                throw CheckedExceptionTunnel.wrapIfNecessary(ex);
            }
        }

        private void printAndFlush(final String text) throws IOException
        {
            reader.printString(text);
            reader.flushConsole();
        }

    }

    private static final ResourceBundle BUNDLE = ResourceBundle
            .getBundle(CandidateListCompletionHandler.class.getName());

    private static final String BASE_URL = "base-url";

    private static final String DISPLAY_MORE = "display-more";

    /**
     * This is a relative name, so the file is looked up in the process's current working
     * directory.
     */
    static final String OPENBIS_DEFAULT_PROPERTIES_FILE_NAME = ".openBIS-default";

    /**
     * Shared by all commands and filled only by the static initializer. It stays empty when the
     * file does not exist.
     */
    static final Properties limsDefaultProperties = new Properties();

    private final String name;

    private final Set<String> aliasNames = new HashSet<String>();

    private ConsoleReader consoleReader;

    /**
     * An I/O error here throws from class initialization, so the class cannot be used afterwards.
     * In both branches, a service factory that is already registered is kept.
     */
    static
    {
        final File propertiesFile = new File(OPENBIS_DEFAULT_PROPERTIES_FILE_NAME);
        if (propertiesFile.exists())
        {
            InputStream stream = null;
            try
            {
                stream = FileUtils.openInputStream(propertiesFile);
                limsDefaultProperties.load(stream);
            } catch (final IOException e)
            {
                throw new EnvironmentFailureException(String.format(
                        "I/O Exception while loading '%s'", OPENBIS_DEFAULT_PROPERTIES_FILE_NAME));
            } finally
            {
                // Runs on success and on failure; a null stream is tolerated.
                IOUtils.closeQuietly(stream);
            }
            if (ServiceRegistry.getLIMSServiceFactory() == null)
            {
                ServiceRegistry.setLIMSServiceFactory(RMIBasedLIMSServiceFactory.INSTANCE);
            }
        } else if (ServiceRegistry.getLIMSServiceFactory() == null)
        {
            ServiceRegistry.setLIMSServiceFactory(RMIBasedLIMSServiceFactory.INSTANCE);
        }
    }

    static final String INDENTATION = StringUtils.repeat(" ", 2);

    /**
     * @param name The name of the command; must not be blank.
     */
    AbstractCommand(final String name)
    {
        // The check runs only when assertions are enabled.
        assert StringUtils.isNotBlank(name) : "Put an userful name for the command.";
        this.name = name;
        // The primary name is also an alias, so getAliasNames includes it.
        aliasNames.add(name);
    }

    /**
     * Adds another <code>aliasName</code>.
     */
    protected void addAliasName(final String aliasName)
    {
        aliasNames.add(aliasName);
    }

    /**
     * Never pages. The output format comes from the parameters, and both templates are empty
     * strings.
     */
    protected void printTable(final ITableModel model, final IOutputTypeParameters parameters)
    {
        final ILinePrinter linePrinter = createSimpleLinePrinter();
        final IOutputPrinter outputPrinter = createPrinter(parameters, linePrinter, "");
        outputPrinter.printTableModel(model, "");
    }

    /**
     * Creates a line printer for specified <var>parameters</var>. The printer returned may have a paging line printer in case of specification.
     */
    protected ILinePrinter createPrinter(final AbstractBufferParameters parameters)
    {
        if (parameters.isBufferOutput())
        {
            return new PagingLinePrinter(getConsoleReader());
        } else
        {
            return createSimpleLinePrinter();
        }
    }

    protected static ILinePrinter createSimpleLinePrinter()
    {
        // Wraps System.out in a new writer on each call.
        return new SimpleLinePrinter(new BufferedWriter(new OutputStreamWriter(System.out)));
    }

    protected static IOutputPrinter createPrinter(final IOutputTypeParameters parameters, final ILinePrinter printer,
            final String templateForFirstKeyValuePair)
    {
        // Output defaults to tab-separated and switches to pretty printing only when that option
        // is set.
        OutputType ouputType = OutputType.TAB_SEPARATED;
        if (parameters.isPrettyPrinted())
        {
            ouputType = OutputType.PRETTY;
        }
        return ouputType.createPrinter(printer, templateForFirstKeyValuePair);
    }

    protected final ConsoleReader getConsoleReader()
    {
        // The reader is created on first use and cached for this instance. There is no
        // synchronization.
        if (consoleReader == null)
        {
            try
            {
                consoleReader = new ConsoleReader();
            } catch (final IOException ex)
            {
                throw new EnvironmentFailureException("ConsoleReader could not be instantiated.", ex);
            }
        }
        return consoleReader;
    }

    /**
     * Creates a proxy to LIMS service depending on the options specified by the user.
     */
    protected final ILIMSService getLIMSService(final AbstractParameters parameters)
    {
        // Can throw from getServiceURL when no URL is configured.
        return ServiceRegistry.getLIMSServiceFactory().createLIMSService(
                getServiceURL(parameters));
    }

    /**
     * @return URL of the LIMS service retrieved from the command line options or from the default properties file.
     */
    protected final String getServiceURL(final AbstractParameters parameters)
    {
        // The command-line base URL wins. Otherwise the "base-url" entry from the defaults file is
        // used. If neither exists, this throws.
        String baseURL = parameters.getBaseURL();
        if (baseURL == null)
        {
            baseURL = limsDefaultProperties.getProperty(BASE_URL);
            if (baseURL == null)
            {
                throw new EnvironmentFailureException(
                        "Service URL is neither defined as an option nor in the file '"
                                + OPENBIS_DEFAULT_PROPERTIES_FILE_NAME + "'.");
            }
        }
        return baseURL;
    }

    //
    // ICommand
    //

    public final String getName()
    {
        return name;
    }

    public Set<String> getAliasNames()
    {
        // The result is a read-only view, so aliases added later are visible through it.
        return Collections.unmodifiableSet(aliasNames);
    }

}
