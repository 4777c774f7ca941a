package ch.torrivo.cisd.lims.server;

import javax.sql.DataSource;

import org.springframework.aop.framework.ProxyFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.annotation.AnnotationTransactionAttributeSource;
import org.springframework.transaction.interceptor.TransactionInterceptor;

/**
 * Wraps each manager given to the {@link ch.torrivo.cisd.lims.server.business.DomainModel} in a
 * proxy that runs its <code>@Transactional</code> methods in a transaction on the data source.
 */
public final class TransactionProcessor implements BeanPostProcessor
{
    private final TransactionInterceptor transactionInterceptor;

    public TransactionProcessor(DataSource dataSource)
    {
        transactionInterceptor =
                new TransactionInterceptor(new DataSourceTransactionManager(dataSource),
                        new AnnotationTransactionAttributeSource());
    }

    //
    // BeanPostProcessor
    //

    public Object postProcessBeforeInitialization(Object bean, String beanName)
            throws BeansException
    {
        return bean;
    }

    public Object postProcessAfterInitialization(Object bean, String beanName)
            throws BeansException
    {
        // The proxy implements the interfaces of the bean's class, as the logging proxy of the
        // domain model expects.
        final ProxyFactory proxyFactory = new ProxyFactory(bean);
        proxyFactory.setInterfaces(bean.getClass().getInterfaces());
        proxyFactory.addAdvice(transactionInterceptor);
        return proxyFactory.getProxy(bean.getClass().getClassLoader());
    }
}
