/*
 * Starts a LIMS server for integration tests as a JUnit rule and also offers static helpers that
 * build the request beans the tests send. before() creates a database and a temporary folder,
 * writes a user file into the folder, picks two free ports, overrides the loaded settings with
 * these values and starts the server. Only after that does it connect an RMI client, so the
 * service field stays null until the last step succeeds. after() stops the server, drops the
 * database and deletes the folder; before() calls it itself on any failure, so a half-started
 * setup is torn down before the error is rethrown. The static helpers read no field of the rule
 * and can be used without a running server.
 */
package ch.torrivo.cisd.lims.server;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.base.EntityType;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.NewSampleComponentWithFixedMaterialType;
import ch.torrivo.cisd.lims.base.ProcessingInstruction;
import ch.torrivo.cisd.lims.base.RMIBasedLIMSServiceFactory;
import ch.torrivo.cisd.lims.base.properties.EntityDataType;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.server.dataaccess.db.TestDatabase;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.junit.rules.ExternalResource;

/**
 * A class rule starting a {@link LIMSServer} as {@link LIMSServer#main} starts it, on an empty
 * PostgreSQL database and a folder of its own, with the users <code>admin:secret</code> (ADMIN),
 * <code>user:u</code> (USER) and <code>observer:o</code> (OBSERVER) of the group LAB; the web
 * folder is <code>web</code> in {@link #getFolder()}. Also the beans the tests register.
 */
public final class TestServer extends ExternalResource
{
    /**
     * Used both as the name handed to the test database and as the prefix of the temporary folder.
     */
    private final String prefix;

    /**
     * Set in before(); it stays null if setup fails at or before its creation, which is why
     * after() checks it for null.
     */
    private TestDatabase database;

    private File folder;

    /**
     * Null until the constructor call in before() succeeds, so after() can skip stopping a server
     * that never existed.
     */
    private LIMSServer server;

    private int rmiPort;

    private int httpPort;

    private ILIMSService service;

    public TestServer(String prefix)
    {
        this.prefix = prefix;
    }

    @Override
    protected void before() throws Throwable
    {
        try
        {
            // The database is created first: if this fails, every other field is still null and
            // after() has nothing to stop.
            database = new TestDatabase(prefix, false);
            folder = Files.createTempDirectory(prefix).toFile();
            final File userFile = new File(folder, "users.txt");
            // One account per line, with the colon-separated user name and password first; the
            // admin line carries more fields than the other two.
            FileUtils.writeStringToFile(userFile,
                    "admin:secret:Ada:Admin:ada@localhost\nuser:u\nobserver:o\n", "UTF-8");
            // Ports are picked at run time instead of being fixed numbers, and the settings below
            // pass them to the server.
            rmiPort = getFreePort();
            httpPort = getFreePort();
            // Starts from what loadSettings returns for a null argument and overrides only the
            // keys this environment needs; every other key keeps its loaded value.
            final Properties settings = LIMSServer.loadSettings(null);
            settings.setProperty("database.url", database.getUrl());
            settings.setProperty("rmi.port", Integer.toString(rmiPort));
            settings.setProperty("http.port", Integer.toString(httpPort));
            settings.setProperty("http.web-folder", new File(folder, "web").getPath());
            settings.setProperty("authentication.user-file", userFile.getPath());
            settings.setProperty("mail.folder", new File(folder, "mail").getPath());
            // The role keys name the accounts written to the user file above; no role key is set
            // for admin here.
            settings.setProperty("roles.USER", "user");
            settings.setProperty("roles.OBSERVER", "observer");
            server = new LIMSServer(settings);
            server.start();
            // The client is created only after start() has returned, against the RMI port set
            // above.
            service = RMIBasedLIMSServiceFactory.INSTANCE.createLIMSService(getRmiUrl());
        } catch (Throwable th)
        {
            // Cleans up whatever was created so far, then rethrows the original throwable so JUnit
            // reports the real cause.
            after();
            throw th;
        }
    }

    @Override
    protected void after()
    {
        try
        {
            // The server uses the database, so it is stopped before the database is dropped.
            if (server != null)
            {
                server.stop();
            }
            if (database != null)
            {
                database.drop();
            }
        } catch (Exception ex)
        {
            // after() overrides a method that declares no checked exceptions, so failures of stop
            // or drop are wrapped; the finally block still deletes the folder.
            throw new RuntimeException(ex);
        } finally
        {
            // deleteQuietly accepts a null folder and throws nothing, so a setup that failed
            // before the folder existed does not raise a second error here.
            FileUtils.deleteQuietly(folder);
        }
    }

    private static int getFreePort() throws IOException
    {
        // Binding to port 0 lets the operating system choose an unused port; the socket is closed
        // at once so the server can bind that number afterwards.
        final ServerSocket socket = new ServerSocket(0);
        final int port = socket.getLocalPort();
        socket.close();
        return port;
    }

    public TestDatabase getDatabase()
    {
        return database;
    }

    public File getFolder()
    {
        return folder;
    }

    public String getRmiUrl()
    {
        return "rmi://localhost:" + rmiPort;
    }

    /** The URL of the web client's module folder, <code>http://localhost:port/LIMS/</code>. */
    public String getWebUrl()
    {
        return "http://localhost:" + httpPort + "/LIMS/";
    }

    /** The client's RMI proxy of the service. */
    public ILIMSService getService()
    {
        return service;
    }

    /** Logs <var>user</var> in to the group LAB and returns the session token, or null. */
    public String login(String user, String password)
    {
        // The group is always LAB; the remaining arguments are passed exactly as shown.
        return service.tryToAuthenticate(user, password, "LAB", true, "testhost");
    }

    // -------------- Beans

    public static Material material(String code, String typeCode, Material inhibitedOrNull)
    {
        // The material type carries only its code; properties are set to an empty array rather
        // than left unset.
        final EntityType type = new EntityType();
        type.setCode(typeCode);
        final Material material = new Material();
        material.setCode(code);
        material.setMaterialType(type);
        material.setInhibitorOf(inhibitedOrNull);
        material.setProperties(new SimpleEntityProperty[0]);
        return material;
    }

    public static PropertyType propertyType(String code, String type)
    {
        final PropertyType propertyType = new PropertyType();
        propertyType.setCode(code);
        propertyType.setType(type);
        // The user label is simply the code.
        propertyType.setUserLabel(code);
        return propertyType;
    }

    public static SimpleEntityProperty property(String code, String value)
    {
        // Code and label are both the given code, and the data type is always VARCHAR whatever the
        // registered type is; checking the value against its type is left to the receiving side.
        return new SimpleEntityProperty(code, code, EntityDataType.VARCHAR, value);
    }

    /** The plate geometry 96_WELLS_8X12 as the properties of a plate. */
    public static SimpleEntityProperty[] geometry96()
    {
        return new SimpleEntityProperty[]
            { property("PLATE_GEOMETRY", "96_WELLS_8X12") };
    }

    public static EntityPropertyFiller[] fillers(String entityCode, String value)
    {
        // Builds a one-element array holding the filler for a single entity code and value.
        final EntityPropertyFiller filler = new EntityPropertyFiller();
        filler.setEntityCode(entityCode);
        filler.setPropertyValue(value);
        return new EntityPropertyFiller[]
            { filler };
    }

    public static NewSample newSample(String code, String typeCode, String generatedFromOrNull,
            String controlLayoutOrNull, SimpleEntityProperty... properties)
    {
        // A null parent or a null control layout is stored as null; the varargs become the
        // property array as given, empty when none are passed.
        final NewSample sample = new NewSample();
        sample.setCode(code);
        sample.setSampleTypeCode(typeCode);
        sample.setGeneratedFrom(generatedFromOrNull);
        sample.setControlLayoutCode(controlLayoutOrNull);
        sample.setProperties(properties);
        return sample;
    }

    public static NewSampleComponent component(String well, String materialCode,
            String materialTypeCode)
    {
        final NewSampleComponent component = new NewSampleComponent();
        // The well, e.g. "B01", is stored as the component code; the material is named by its code
        // and its type code.
        component.setCode(well);
        component.setMaterialCode(materialCode);
        component.setMaterialTypeCode(materialTypeCode);
        return component;
    }

    /** The component of a control layout in <var>well</var> with the material. */
    public static NewSampleComponentWithFixedMaterialType[] controlComponents(String well,
            String materialCode)
    {
        // Only the well and the material code are set; unlike component(), no material type code
        // is passed.
        final NewSampleComponentWithFixedMaterialType component =
                new NewSampleComponentWithFixedMaterialType();
        component.setCode(well);
        component.setMaterialCode(materialCode);
        return new NewSampleComponentWithFixedMaterialType[]
            { component };
    }

    /** An experiment of type SIRNA_HCS studying the gene <var>studyObjectCode</var>. */
    public static NewExperiment newExperiment(String projectCode, String code,
            String studyObjectCode, String... cellPlates)
    {
        final NewExperiment experiment = new NewExperiment();
        experiment.setProjectCode(projectCode);
        experiment.setCode(code);
        // The experiment type and the study object type are fixed; instructions and properties
        // start as empty arrays that callers may replace.
        experiment.setExperimentTypeCode("SIRNA_HCS");
        experiment.setStudyObjectCode(studyObjectCode);
        experiment.setStudyObjectTypeCode("GENE");
        experiment.setCellPlates(cellPlates);
        experiment.setProcessingInstructions(new ProcessingInstruction[0]);
        experiment.setProperties(new SimpleEntityProperty[0]);
        return experiment;
    }

    /** The codes of the <var>beans</var>, read with <code>getCode()</code>. */
    public static List<String> codes(Object[] beans) throws Exception
    {
        final List<String> codes = new ArrayList<String>();
        for (final Object bean : beans)
        {
            // Each bean needs a public no-argument getCode(); if it is missing,
            // NoSuchMethodException reaches the caller, and a non-String result throws
            // ClassCastException; a null code is added as null.
            codes.add((String) bean.getClass().getMethod("getCode").invoke(bean));
        }
        return codes;
    }

    /** Asserts that <var>job</var> fails with a message containing <var>expected</var>. */
    public static void assertFails(String expected, Runnable job)
    {
        try
        {
            job.run();
            // fail() throws an AssertionError, which is not a UserFailureException, so it passes
            // the catch and fails the test; any other exception from the job propagates unchanged.
            fail("UserFailureException expected: " + expected);
        } catch (UserFailureException ex)
        {
            // An empty expected text matches any message; the message itself is shown when the
            // check fails, and a null message would throw NullPointerException here.
            assertTrue(ex.getMessage(), ex.getMessage().contains(expected));
        }
    }
}
