package ch.torrivo.cisd.lims.server;

import ch.torrivo.cisd.authentication.FileAuthenticationService;
import ch.torrivo.cisd.common.logging.LogCategory;
import ch.torrivo.cisd.common.logging.LogFactory;
import ch.torrivo.cisd.common.mail.FileMailClient;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.server.Role;
import ch.torrivo.cisd.lims.server.business.DomainModel;
import ch.torrivo.cisd.lims.server.business.ProcessingInstructionValidator;
import ch.torrivo.cisd.lims.server.business.ScreeningStrategyFactory;
import ch.torrivo.cisd.lims.server.business.StrategyFactoryProvider;
import ch.torrivo.cisd.lims.server.dataaccess.db.DAOFactory;
import ch.torrivo.cisd.lims.webclient.server.LIMSServiceServlet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * The LIMS server: reads its settings, creates the schema on an empty database, exports the
 * {@link ILIMSService} over RMI and serves the web client over HTTP until it is stopped.
 */
public final class LIMSServer
{
    /**
     * The settings file on the class path, read when no settings file is given.
     */
    public static final String SETTINGS_RESOURCE = "lims-server.properties";

    private static final String SCHEMA_RESOURCE = "sql/schema.sql";

    /** The host page of the web client in the web folder. */
    private static final String WEB_CLIENT_PAGE = "LIMS/LIMS.html";

    private static final Logger operationLog =
            LogFactory.getLogger(LogCategory.OPERATION, LIMSServer.class);

    private final Properties settings;

    private RmiServiceExporter exporter;

    private Server httpServer;

    public LIMSServer(Properties settings)
    {
        this.settings = settings;
    }

    private String getSetting(String key)
    {
        return StringUtils.trimToEmpty(settings.getProperty(key));
    }

    /**
     * Starts the server: the database, the domain model, the sessions, the RMI export and the
     * HTTP server of the web client.
     */
    public void start() throws Exception
    {
        final DataSource dataSource =
                new DriverManagerDataSource("org.postgresql.Driver",
                        getSetting("database.url"), getSetting("database.user"),
                        getSetting("database.password"));
        prepareDatabase(dataSource);
        final DomainModel domainModel =
                new DomainModel(new DAOFactory(dataSource), new StrategyFactoryProvider(
                        new ScreeningStrategyFactory()), new FileMailClient(new File(
                        getSetting("mail.folder"))), new ProcessingInstructionValidator(),
                        new TransactionProcessor(dataSource));
        final SessionManager sessionManager =
                new SessionManager(new FileAuthenticationService(new File(
                        getSetting("authentication.user-file"))), dataSource, Long
                        .parseLong(getSetting("session.timeout-minutes")) * 60 * 1000);
        final ILIMSService service =
                ServiceInvocationHandler.createProxy(new LIMSService(domainModel,
                        sessionManager, getSetting("download-server-url")), sessionManager,
                        getUserRoles());
        exporter = new RmiServiceExporter();
        exporter.setServiceName(getSetting("rmi.service-name"));
        exporter.setService(service);
        exporter.setServiceInterface(ILIMSService.class);
        exporter.setRegistryPort(Integer.parseInt(getSetting("rmi.port")));
        exporter.afterPropertiesSet();
        final ServletContextHandler context =
                new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setResourceBase(getSetting("http.web-folder"));
        context.addServlet(new ServletHolder(new LIMSServiceServlet(service, dataSource)),
                "/LIMS/lims");
        context.addServlet(DefaultServlet.class, "/");
        httpServer = new Server(Integer.parseInt(getSetting("http.port")));
        httpServer.setHandler(context);
        httpServer.start();
        operationLog.info("LIMS server ready: service '" + getSetting("rmi.service-name")
                + "' on RMI port " + getSetting("rmi.port") + ", database "
                + getSetting("database.url") + ", web client at http://localhost:"
                + getSetting("http.port") + "/" + WEB_CLIENT_PAGE + ".");
    }

    /**
     * Ends the RMI export and the HTTP server.
     */
    public void stop() throws Exception
    {
        if (exporter != null)
        {
            httpServer.stop();
            exporter.destroy();
            exporter = null;
            operationLog.info("LIMS server stopped.");
        }
    }

    /**
     * Creates the schema if the database has no tables, and the groups of the settings that the
     * database lacks.
     */
    private void prepareDatabase(DataSource dataSource) throws IOException
    {
        final SimpleJdbcTemplate jdbcTemplate = new SimpleJdbcTemplate(dataSource);
        if (jdbcTemplate.queryForInt("select count(*) from information_schema.tables "
                + "where table_schema = current_schema()") == 0)
        {
            operationLog.info("Empty database: creating the schema.");
            final InputStream in =
                    LIMSServer.class.getClassLoader().getResourceAsStream(SCHEMA_RESOURCE);
            try
            {
                jdbcTemplate.getJdbcOperations().execute(IOUtils.toString(in, "UTF-8"));
            } finally
            {
                IOUtils.closeQuietly(in);
            }
        }
        for (final String group : StringUtils.split(getSetting("groups"), ", "))
        {
            final String code = group.toUpperCase();
            jdbcTemplate.update("insert into groups (id, code) select nextval('group_id_seq'), ? "
                    + "where not exists (select 1 from groups where code = ?)", code, code);
        }
    }

    /**
     * Returns the role of each user listed in the settings <code>roles.ADMIN</code>,
     * <code>roles.USER</code> and <code>roles.OBSERVER</code>.
     */
    private Map<String, Role> getUserRoles()
    {
        final Map<String, Role> userRoles = new HashMap<String, Role>();
        for (final Role role : Role.values())
        {
            for (final String user : StringUtils.split(getSetting("roles." + role.name()), ", "))
            {
                userRoles.put(user, role);
            }
        }
        return userRoles;
    }

    /**
     * Reads the settings from the file <var>settingsFileOrNull</var>, or from
     * {@link #SETTINGS_RESOURCE} on the class path.
     */
    public static Properties loadSettings(String settingsFileOrNull) throws IOException
    {
        final InputStream in =
                (settingsFileOrNull != null) ? new FileInputStream(settingsFileOrNull)
                        : LIMSServer.class.getClassLoader().getResourceAsStream(
                                SETTINGS_RESOURCE);
        try
        {
            final Properties settings = new Properties();
            settings.load(in);
            return settings;
        } finally
        {
            IOUtils.closeQuietly(in);
        }
    }

    /**
     * Starts the server with the settings file given as the only argument, or with the settings
     * on the class path. It runs until the process is stopped.
     */
    public static void main(String[] args) throws Exception
    {
        final Properties settings = loadSettings(args.length > 0 ? args[0] : null);
        PropertyConfigurator.configure(settings);
        final LIMSServer server = new LIMSServer(settings);
        server.start();
        Runtime.getRuntime().addShutdownHook(new Thread()
            {
                @Override
                public void run()
                {
                    try
                    {
                        server.stop();
                    } catch (Exception ex)
                    {
                        operationLog.error("Cannot stop the server.", ex);
                    }
                }
            });
    }
}
