/*
 * Builds each business object and table for a session, and all of them share the one DAO factory
 * given at construction. Material, experiment and sample objects also get a properties converter
 * for their entity kind. Experiment and sample objects get a screening process strategy chosen by
 * the session's group. The entity properties object gets the value provider factory. Each create
 * call returns a new instance, and none is cached.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.business.IScreeningProcessStrategy;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.business.StrategyFactoryProvider;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;

public class BusinessObjectFactory implements IBusinessObjectFactory
{

    /**
     * Shared by every object this factory creates.
     */
    private final IDAOFactory daoFactory;

    /**
     * Needed only by createEntityPropertiesBO.
     */
    private final IPropertyValueProviderFactory valueProviderFactory;

    /**
     * Looks up the strategy factory for a session's group ID.
     */
    private final StrategyFactoryProvider provider;

    public BusinessObjectFactory(final IDAOFactory daoFactory,
            IPropertyValueProviderFactory valueProviderFactory,
            StrategyFactoryProvider provider)
    {
        this.valueProviderFactory = valueProviderFactory;
        this.provider = provider;
        // Checked only when JVM assertions are enabled; otherwise a null DAO factory is accepted
        // here.
        assert daoFactory != null : "Unspecified DAO Factory";
        this.daoFactory = daoFactory;
    }

    /**
     * A new strategy per call, built by the factory registered for the session's group and given
     * this business object factory and the session.
     */
    private IScreeningProcessStrategy createProcessStrategy(Session session)
    {
        return provider.getFactory(session.getGroupId()).createScreeningProcessStrategy(daoFactory, this,
                session);
    }

    //
    // IBusinessObjectFactory
    //

    public IMaterialTable createMaterialTable(Session session)
    {
        final IEntityPropertiesConverter converter =
                createEntityPropertiesConverter(EntityKind.MATERIAL);
        return new MaterialTable(daoFactory, converter, session);
    }

    public IExperimentTable createExperimentTable(Session session)
    {
        return new ExperimentTable(daoFactory, session);
    }

    public IExperimentBO createExperimentBO(Session session)
    {
        final IEntityPropertiesConverter converter =
                createEntityPropertiesConverter(EntityKind.EXPERIMENT);
        // The experiment object also receives this factory, so it can create further business
        // objects itself.
        return new ExperimentBO(daoFactory, this,
                createProcessStrategy(session), converter, session);
    }

    public IProcedureTable createProcedureTable(Session session)
    {
        return new ProcedureTable(daoFactory, session);
    }

    public IProcedureBO createProcedureBO(Session session)
    {
        return new ProcedureBO(daoFactory, session);
    }

    public IExternalDataBO createExternalDataBO(Session session)
    {
        return new ExternalDataBO(daoFactory, session);
    }

    public final IBasicSampleBO createBasicSampleBO(Session session)
    {
        return new BasicSampleBO(daoFactory, session);
    }

    public ISampleBO createSampleBO(Session session)
    {
        final IEntityPropertiesConverter converter =
                createEntityPropertiesConverter(EntityKind.SAMPLE);
        // Sample objects combine a SAMPLE converter with the group-specific strategy, like
        // experiments.
        return new SampleBO(daoFactory, converter, createProcessStrategy(session),
                session);
    }

    public ISampleTable createSampleTable(Session session)
    {
        return new SampleTable(daoFactory, session);
    }

    public ISampleTree createSampleTree(Session session)
    {
        return new SampleTree(daoFactory, session);
    }

    public ISampleComponentTable createSampleComponentTable(Session session)
    {
        return new SampleComponentTable(daoFactory, session);
    }

    public final IProjectBO createProjectBO(Session session)
    {
        return new ProjectBO(daoFactory, session);
    }

    public final IPersonBO createPersonBO(Session session)
    {
        return new PersonBO(daoFactory, session);
    }

    /**
     * A new converter each time, bound to the given kind and the shared DAO factory.
     */
    public IEntityPropertiesConverter createEntityPropertiesConverter(EntityKind entityKind)
    {
        return new EntityPropertiesConverter(entityKind, daoFactory);
    }

    public IEntityPropertiesBO createEntityPropertiesBO(EntityKind entityKind, Session session)
    {
        // Each call gets its own instance, so the status and key sets one caller reads are not
        // overwritten by another caller's call.
        return new EntityPropertiesBO(entityKind, daoFactory, session, valueProviderFactory);
    }

    public final IPropertyTypeTable createPropertyTypeTable(Session session)
    {
        return new PropertyTypeTable(daoFactory, session);
    }

    public IEntityPropertyTypeTable createEntityPropertyTypeTable(Session session)
    {
        return new EntityPropertyTypeTable(daoFactory, session);
    }

    public IProcessingInstructionTable createProcessingInstructionTable(Session session)
    {
        return new ProcessingInstructionTable(daoFactory, session);
    }

}
