/*
 * Shared base of the domain model tests. Before the first test of each subclass, it creates a
 * database and a mail folder, and wires a DomainModel to DAOs, a screening strategy factory, a
 * file-based mail client, an instruction validator and a transaction processor on that database.
 * It then stores the group TEST, builds a session for tester in it and registers that person. All
 * of this sits in static fields shared by the tests of one class, so those tests see each other's
 * data. After the last test, the database is dropped and the folder deleted.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.authentication.Principal;
import ch.torrivo.cisd.common.mail.FileMailClient;
import ch.torrivo.cisd.lims.server.TransactionProcessor;
import ch.torrivo.cisd.lims.server.dataaccess.db.DAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.db.TestDatabase;
import ch.torrivo.cisd.lims.server.dto.GroupDTO;

import java.io.File;
import java.nio.file.Files;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Builds the {@link DomainModel} as the server does, on a database of its own per test class, and
 * logs in one user of the group <code>TEST</code>. The beans come from
 * {@link ch.torrivo.cisd.lims.server.TestServer}.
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
        mailFolder = Files.createTempDirectory("mails").toFile();
        domainModel =
                new DomainModel(new DAOFactory(database.getDataSource()),
                        new StrategyFactoryProvider(new ScreeningStrategyFactory()),
                        new FileMailClient(mailFolder), new ProcessingInstructionValidator(),
                        new TransactionProcessor(database.getDataSource()));
        final GroupDTO group = new GroupDTO();
        // The group row is written with SQL rather than through the model, and the value insert
        // returns becomes the DTO's id, so the session refers to the stored row.
        group.setId(database.insert("groups", "group_id_seq", "code", "TEST"));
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
}
