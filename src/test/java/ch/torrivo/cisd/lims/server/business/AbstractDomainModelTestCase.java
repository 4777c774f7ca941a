package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.authentication.Principal;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.mail.FileMailClient;
import ch.torrivo.cisd.lims.base.EntityType;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.ProcessingInstruction;
import ch.torrivo.cisd.lims.base.properties.EntityDataType;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.server.TransactionProcessor;
import ch.torrivo.cisd.lims.server.dataaccess.db.DAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.db.TestDatabase;
import ch.torrivo.cisd.lims.server.dto.GroupDTO;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

/**
 * Builds the {@link DomainModel} as the server does, on a database of its own per test class, and
 * logs in one user of the group <code>TEST</code>.
 */
public abstract class AbstractDomainModelTestCase
{
    protected static TestDatabase database;

    protected static File mailFolder;

    protected static DomainModel domainModel;

    protected static Session session;

    @BeforeClass
    public static void setUpDomainModel() throws Exception
    {
        database = new TestDatabase("business_test");
        mailFolder = File.createTempFile("mails", "");
        mailFolder.delete();
        mailFolder.mkdirs();
        domainModel =
                new DomainModel(new DAOFactory(database.getDataSource()),
                        new StrategyFactoryProvider(new ScreeningStrategyFactory()),
                        new FileMailClient(mailFolder), new ProcessingInstructionValidator(),
                        new TransactionProcessor(database.getDataSource()));
        final SimpleJdbcTemplate template = new SimpleJdbcTemplate(database.getDataSource());
        final long groupId = template.queryForLong("select nextval('group_id_seq')");
        template.update("insert into groups (id, code) values (?, 'TEST')", groupId);
        final GroupDTO group = new GroupDTO();
        group.setId(groupId);
        group.setCode("TEST");
        session =
                new Session("tester", true, "token", new Principal("tester", "Tess", "Ter",
                        "tester@example.org"), group, "localhost", System.currentTimeMillis());
        domainModel.getPersonManager().getOrRegisterPerson(session);
    }

    @AfterClass
    public static void tearDownDomainModel() throws Exception
    {
        database.drop();
        FileUtils.deleteDirectory(mailFolder);
    }

    protected static SimpleEntityProperty property(String code, String value)
    {
        return new SimpleEntityProperty(code, code, EntityDataType.VARCHAR, value);
    }

    protected static PropertyType propertyType(String code, String type)
    {
        final PropertyType propertyType = new PropertyType();
        propertyType.setCode(code);
        propertyType.setType(type);
        propertyType.setUserLabel(code);
        return propertyType;
    }

    protected static Material material(String code, String typeCode, Material inhibitedOrNull)
    {
        final Material material = new Material();
        material.setCode(code);
        final EntityType type = new EntityType();
        type.setCode(typeCode);
        material.setMaterialType(type);
        material.setInhibitorOf(inhibitedOrNull);
        material.setProperties(new SimpleEntityProperty[0]);
        return material;
    }

    protected static NewSample newSample(String code, String typeCode, String generatedFromOrNull,
            String controlLayoutOrNull, SimpleEntityProperty... properties)
    {
        final NewSample sample = new NewSample();
        sample.setCode(code);
        sample.setSampleTypeCode(typeCode);
        sample.setGeneratedFrom(generatedFromOrNull);
        sample.setControlLayoutCode(controlLayoutOrNull);
        sample.setProperties(properties);
        return sample;
    }

    protected static NewSampleComponent component(String well, String materialCode,
            String materialTypeCode)
    {
        final NewSampleComponent component = new NewSampleComponent();
        component.setCode(well);
        component.setMaterialCode(materialCode);
        component.setMaterialTypeCode(materialTypeCode);
        return component;
    }

    protected static NewExperiment newExperiment(String projectCode, String code,
            String studyObjectCode, String... cellPlates)
    {
        final NewExperiment experiment = new NewExperiment();
        experiment.setProjectCode(projectCode);
        experiment.setCode(code);
        experiment.setExperimentTypeCode("SIRNA_HCS");
        experiment.setStudyObjectCode(studyObjectCode);
        experiment.setStudyObjectTypeCode("GENE");
        experiment.setCellPlates(cellPlates);
        experiment.setProcessingInstructions(new ProcessingInstruction[0]);
        experiment.setProperties(new SimpleEntityProperty[0]);
        return experiment;
    }

    /** A job that must fail with a {@link UserFailureException}. */
    protected interface IFailingJob
    {
        void run();
    }

    /** Asserts that <var>job</var> fails with a message containing <var>expected</var>. */
    protected static void assertFails(String expected, IFailingJob job)
    {
        try
        {
            job.run();
            fail("UserFailureException expected: " + expected);
        } catch (UserFailureException ex)
        {
            assertTrue(ex.getMessage(), ex.getMessage().contains(expected));
        }
    }
}
