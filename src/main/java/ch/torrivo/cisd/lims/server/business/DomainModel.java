/*
 * Builds every LIMS business manager over one shared DAO factory, strategy provider and business
 * object factory, and hands out each manager only as a dynamic proxy. Each manager first passes
 * through a Spring BeanPostProcessor, and the object it returns becomes the delegate of a
 * LogInvocationHandler. That handler sits behind a JDK proxy implementing the manager's
 * interfaces. The short constructor supplies a processor that returns the bean unchanged. All
 * wiring happens in the constructor, so the getters only return the finished proxies.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.logging.LogInvocationHandler;
import ch.torrivo.cisd.common.mail.IMailClient;
import ch.torrivo.cisd.lims.server.business.bo.BusinessObjectFactory;
import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.business.bo.PropertyValueProviderFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import org.apache.log4j.Level;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;

/**
 * A single point of entry to the LIMS domain.
 * 
 * @see ISampleManager, IExperimentManager, etc.
 */
public class DomainModel
{
    /**
     * Each manager field holds the proxy built by createLoggingProxy, not the manager object
     * itself, so calls made through the getters go through the invocation handler.
     */
    private IPersonManager personManager;

    private IMaterialManager materialManager;

    private IEntityPropertyManager entityPropertyManager;

    private IProjectManager projectManager;

    private IExperimentManager experimentManager;

    private ISampleManager sampleManager;

    /**
     * Kept unwrapped, unlike the managers, and handed out as is by getDAOFactory.
     */
    private IDAOFactory daoFactory;

    // Management
    private IPropertyTypeManager propertyTypeManager;

    private IObservableTypeManager observableTypeManager;

    private IFileFormatTypeManager fileFormatTypeManager;

    private IGenericManager genericManager;

    /**
     * Passes a BeanPostProcessor whose two callbacks return the bean unchanged, so each handler
     * receives the plain manager instance as its delegate.
     */
    public DomainModel(IDAOFactory daoFactory, StrategyFactoryProvider strategyProvider,
            IMailClient mailClient,
            IProcessingInstructionValidator processingInstructionValidator)
    {
        this(daoFactory, strategyProvider, mailClient, processingInstructionValidator,
                new BeanPostProcessor()
                    {

                        //
                        // BeanPostProcessor
                        //

                        public Object postProcessBeforeInitialization(final Object bean,
                                final String beanName) throws BeansException
                        {
                            return bean;
                        }

                        public Object postProcessAfterInitialization(final Object bean,
                                final String beanName) throws BeansException
                        {
                            return bean;
                        }

                    });

    }

    /**
     * The preconditions use assert, so they are checked only when the JVM runs with assertions
     * enabled; otherwise null arguments are stored or passed on to the managers unchecked.
     */
    public DomainModel(IDAOFactory daoFactory, StrategyFactoryProvider strategyProvider,
            IMailClient mailClient,
            IProcessingInstructionValidator processingInstructionValidator,
            BeanPostProcessor processor)
    {
        assert daoFactory != null : "Undefined DAO Factory";
        assert strategyProvider != null : "Undefined strategy factory provider";
        assert processingInstructionValidator != null : "Undefined processing instruction validator";
        assert mailClient != null : "Undefined mail client";

        this.daoFactory = daoFactory;
        // One business object factory is built here and shared by all ten managers, together with
        // the same DAO factory and strategy provider.
        IBusinessObjectFactory boFactory =
                new BusinessObjectFactory(daoFactory, new PropertyValueProviderFactory(daoFactory),
                        strategyProvider);
        personManager =
                createLoggingProxy(processor, new PersonManager(daoFactory, strategyProvider,
                        boFactory));
        materialManager =
                createLoggingProxy(processor, new MaterialManager(daoFactory, strategyProvider,
                        boFactory));
        entityPropertyManager =
                createLoggingProxy(processor, new EntityPropertyManager(daoFactory,
                        strategyProvider, boFactory));
        projectManager =
                createLoggingProxy(processor, new ProjectManager(daoFactory, strategyProvider,
                        boFactory));
        // Only the experiment manager also receives the processing instruction validator, and only
        // the sample manager below receives the mail client.
        experimentManager =
                createLoggingProxy(processor, new ExperimentManager(daoFactory, strategyProvider,
                        boFactory, processingInstructionValidator));
        sampleManager =
                createLoggingProxy(processor, new SampleManager(daoFactory, strategyProvider,
                        boFactory, mailClient));
        // management
        propertyTypeManager =
                createLoggingProxy(processor, new PropertyTypeManager(daoFactory, strategyProvider,
                        boFactory));
        observableTypeManager =
                createLoggingProxy(processor, new ObservableTypeManager(daoFactory,
                        strategyProvider, boFactory));
        fileFormatTypeManager =
                createLoggingProxy(processor, new FileFormatTypeManager(daoFactory,
                        strategyProvider, boFactory));
        genericManager =
                createLoggingProxy(processor, new GenericManager(daoFactory, strategyProvider,
                        boFactory));
    }

    /**
     * The processor may return a different object than the manager; that object, not the manager,
     * becomes the delegate of the invocation handler. The proxy implements only the interfaces the
     * manager's own class declares. T must be one of them, since a Proxy can be cast only to
     * interfaces it implements; otherwise the assignment in the constructor throws
     * ClassCastException.
     */
    private <T> T createLoggingProxy(BeanPostProcessor processor, T manager)
    {
        // The bean name is built from the full class name, e.g. "proxy of
        // ch.torrivo.cisd.lims.server.business.PersonManager".
        Object proxy =
                processor.postProcessAfterInitialization(manager,
                        new StringBuilder("proxy of ").append(manager.getClass().getName())
                                .toString());
        // getClass() gives the runtime class, so for a subclass of DomainModel that subclass
        // supplies both the proxy's class loader and the class passed to the handler.
        Class<? extends DomainModel> clazz = getClass();
        InvocationHandler invocationHandler =
                new LogInvocationHandler(proxy, manager.getClass().getSimpleName(), Level.DEBUG,
                        clazz);
        // getInterfaces() lists only interfaces declared directly on the manager class, not those
        // inherited from AbstractManager or any other superclass.
        Class[] interfaces = manager.getClass().getInterfaces();
        return this.<T> cast(Proxy.newProxyInstance(clazz.getClassLoader(), interfaces,
                invocationHandler));
    }

    /**
     * Nothing is checked here; the real type check happens where the erased result is assigned to
     * a typed field.
     */
    @SuppressWarnings("unchecked")
    private <T> T cast(Object proxy)
    {
        return (T) proxy;
    }

    public final IDAOFactory getDAOFactory()
    {
        return daoFactory;
    }

    /**
     * The fields are set only in the constructor, so each getter returns the same proxy instance
     * for the lifetime of this object.
     */
    public final IPersonManager getPersonManager()
    {
        return personManager;
    }

    public final IMaterialManager getMaterialManager()
    {
        return materialManager;
    }

    public final IEntityPropertyManager getEntityPropertyManager()
    {
        return entityPropertyManager;
    }

    public final IProjectManager getProjectManager()
    {
        return projectManager;
    }

    public ISampleManager getSampleManager()
    {
        return sampleManager;
    }

    public final IExperimentManager getExperimentManager()
    {
        return experimentManager;
    }

    public final IPropertyTypeManager getPropertyTypeManager()
    {
        return propertyTypeManager;
    }

    public final IObservableTypeManager getObservableTypeManager()
    {
        return observableTypeManager;
    }

    public final IFileFormatTypeManager getFileFormatTypeManager()
    {
        return fileFormatTypeManager;
    }

    public final IGenericManager getGenericManager()
    {
        return genericManager;
    }
}
