package ch.torrivo.cisd.lims.base;

import org.apache.commons.lang.StringUtils;
import org.springframework.remoting.RemoteLookupFailureException;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;

/**
 * Creates RMI proxies of {@link ILIMSService}.
 */
public final class RMIBasedLIMSServiceFactory implements ILIMSServiceFactory
{
    /**
     * The name under which the server exports its {@link ILIMSService} in the RMI registry.
     */
    public static final String SERVICE_NAME = "lims";

    public static final RMIBasedLIMSServiceFactory INSTANCE = new RMIBasedLIMSServiceFactory();

    private RMIBasedLIMSServiceFactory()
    {
    }

    /**
     * @param serviceURL The base URL of the server's RMI registry, e.g.
     *            <code>rmi://localhost:1099</code>. The service name is appended to it.
     */
    public ILIMSService createLIMSService(String serviceURL)
    {
        final RmiProxyFactoryBean factoryBean = new RmiProxyFactoryBean();
        factoryBean.setServiceUrl(StringUtils.removeEnd(serviceURL, "/") + "/" + SERVICE_NAME);
        factoryBean.setServiceInterface(ILIMSService.class);
        try
        {
            factoryBean.afterPropertiesSet();
        } catch (final RemoteLookupFailureException ex)
        {
            throw new EnvironmentFailureException("No LIMS server found at '" + serviceURL + "'.",
                    ex);
        }
        return (ILIMSService) factoryBean.getObject();
    }
}
