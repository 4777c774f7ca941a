/*
 * Builds every data access object on one data source in the constructor and hands out those same
 * instances through the getters. They all share a single DtoValidatorStore and a single PostgreSQL
 * sequencer handler, so validation rules and sequence scripts are common to every table. Entity
 * type and entity property type DAOs exist once per EntityKind constant and are looked up in two
 * enum maps. Nothing is created lazily: construction does all the work and the getters only read
 * final fields.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityPropertyTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentAttachmentDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IExternalDataDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IFileFormatTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IInvalidationDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IMaterialBatchDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IMaterialDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IObservableTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IPersonDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IProcedureDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IProcessingInstructionDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IProjectDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IPropertyTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleComponentDAO;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleDAO;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IVocabularyDAO;

import java.util.EnumMap;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.support.lob.DefaultLobHandler;

/**
 * The {@link IDAOFactory} on a PostgreSQL database. Each DAO is created once.
 */
public final class DAOFactory implements IDAOFactory
{
    /**
     * Each field is assigned exactly once in the constructor; being final, the references are
     * visible to other threads once construction ends, by Java's final-field rule.
     */
    private final IExperimentDAO experimentDAO;

    private final IExperimentAttachmentDAO experimentAttachmentDAO;

    private final IExperimentTypeDAO experimentTypeDAO;

    private final IProjectDAO projectDAO;

    private final IPersonDAO personDAO;

    private final IMaterialDAO materialDAO;

    private final IMaterialBatchDAO materialBatchDAO;

    private final ISampleDAO sampleDAO;

    private final ISampleTypeDAO sampleTypeDAO;

    private final ISampleComponentDAO sampleComponentDAO;

    private final IProcedureDAO procedureDAO;

    private final IProcessingInstructionDAO processingInstructionDAO;

    private final IExternalDataDAO externalDataDAO;

    private final IInvalidationDAO invalidationDAO;

    private final IPropertyTypeDAO propertyTypeDAO;

    private final IVocabularyDAO vocabularyDAO;

    private final IObservableTypeDAO observableTypeDAO;

    private final IFileFormatTypeDAO fileFormatTypeDAO;

    /**
     * One entity type DAO per EntityKind, put for every constant in the constructor; EnumMap
     * iterates them in the enum's declaration order.
     */
    private final Map<EntityKind, IEntityTypeDAO> entityTypeDAOs =
            new EnumMap<EntityKind, IEntityTypeDAO>(EntityKind.class);

    /**
     * Same layout as entityTypeDAOs, holding the entity property type DAOs.
     */
    private final Map<EntityKind, IEntityPropertyTypeDAO> entityPropertyTypeDAOs =
            new EnumMap<EntityKind, IEntityPropertyTypeDAO>(EntityKind.class);

    public DAOFactory(final DataSource dataSource)
    {
        // Created once and passed to every DAO, so all of them validate through the same store
        // instance.
        final DtoValidatorStore validators = new DtoValidatorStore();
        // Every sequence value fetched through AbstractDAO.getNextValueOf comes from the scripts
        // of this one handler.
        final ISequencerHandler sequencer = new PostgreSQLSequencerHandler();
        experimentDAO = new ExperimentDAO(dataSource, validators, sequencer);
        // Unlike the others, the attachment DAO also gets a DefaultLobHandler for large object
        // content and its own SequenceNameMapper.
        experimentAttachmentDAO =
                new ExperimentAttachmentDAO(dataSource, new DefaultLobHandler(), validators,
                        sequencer, new SequenceNameMapper());
        experimentTypeDAO = new ExperimentTypeDAO(dataSource, validators, sequencer);
        projectDAO = new ProjectDAO(dataSource, validators, sequencer);
        personDAO = new PersonDAO(dataSource, validators, sequencer);
        materialDAO = new MaterialDAO(dataSource, validators, sequencer);
        materialBatchDAO = new MaterialBatchDAO(dataSource, validators, sequencer);
        sampleDAO = new SampleDAO(dataSource, validators, sequencer);
        sampleTypeDAO = new SampleTypeDAO(dataSource, validators, sequencer);
        sampleComponentDAO = new SampleComponentDAO(dataSource, validators, sequencer);
        procedureDAO = new ProcedureDAO(dataSource, validators, sequencer);
        processingInstructionDAO =
                new ProcessingInstructionDAO(dataSource, validators, sequencer);
        externalDataDAO = new ExternalDataDAO(dataSource, validators, sequencer);
        invalidationDAO = new InvalidationDAO(dataSource, validators, sequencer);
        propertyTypeDAO = new PropertyTypeDAO(dataSource, validators, sequencer);
        vocabularyDAO = new VocabularyDAO(dataSource, validators, sequencer);
        observableTypeDAO = new ObservableTypeDAO(dataSource, validators, sequencer);
        fileFormatTypeDAO = new FileFormatTypeDAO(dataSource, validators, sequencer);
        // Both maps get an entry for each EntityKind constant, so a later lookup by any non-null
        // kind finds a DAO, and a new constant needs no change here.
        for (final EntityKind entityKind : EntityKind.values())
        {
            entityTypeDAOs.put(entityKind, new EntityTypeDAO(entityKind, dataSource, validators,
                    sequencer));
            entityPropertyTypeDAOs.put(entityKind, new EntityPropertyTypeDAO(entityKind,
                    dataSource, validators, sequencer));
        }
    }

    //
    // IDAOFactory
    //

    public IExperimentDAO getExperimentDAO()
    {
        return experimentDAO;
    }

    public IExperimentAttachmentDAO getExperimentAttachmentDAO()
    {
        return experimentAttachmentDAO;
    }

    public IExperimentTypeDAO getExperimentTypeDAO()
    {
        return experimentTypeDAO;
    }

    public IProjectDAO getProjectDAO()
    {
        return projectDAO;
    }

    public IPersonDAO getPersonDAO()
    {
        return personDAO;
    }

    public IMaterialDAO getMaterialDAO()
    {
        return materialDAO;
    }

    public IMaterialBatchDAO getMaterialBatchDAO()
    {
        return materialBatchDAO;
    }

    public ISampleDAO getSampleDAO()
    {
        return sampleDAO;
    }

    public ISampleTypeDAO getSampleTypeDAO()
    {
        return sampleTypeDAO;
    }

    public ISampleComponentDAO getSampleComponentDAO()
    {
        return sampleComponentDAO;
    }

    public IProcedureDAO getProcedureDAO()
    {
        return procedureDAO;
    }

    public IProcessingInstructionDAO getProcessingInstructionDAO()
    {
        return processingInstructionDAO;
    }

    public IExternalDataDAO getExternalDataDAO()
    {
        return externalDataDAO;
    }

    public IInvalidationDAO getInvalidationDAO()
    {
        return invalidationDAO;
    }

    public IPropertyTypeDAO getPropertyTypeDAO()
    {
        return propertyTypeDAO;
    }

    public IVocabularyDAO getVocabularyDAO()
    {
        return vocabularyDAO;
    }

    public IObservableTypeDAO getObservableTypeDAO()
    {
        return observableTypeDAO;
    }

    public IFileFormatTypeDAO getFileFormatTypeDAO()
    {
        return fileFormatTypeDAO;
    }

    public IEntityTypeDAO getEntityTypeDAO(final EntityKind entityKind)
    {
        // Looks the kind up in the enum map; every constant was put in the constructor, and for
        // null EnumMap.get returns null rather than throwing.
        return entityTypeDAOs.get(entityKind);
    }

    public IEntityPropertyTypeDAO getEntityPropertyTypeDAO(final EntityKind entityKind)
    {
        // Same lookup as getEntityTypeDAO, on the property type map.
        return entityPropertyTypeDAOs.get(entityKind);
    }
}
