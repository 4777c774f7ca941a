package ch.torrivo.cisd.lims.base;

/**
 * Creates the proxy through which a client talks to the {@link ILIMSService} of a server.
 */
public interface ILIMSServiceFactory
{
    /**
     * Creates a proxy of the service found at <var>serviceURL</var>.
     */
    public ILIMSService createLIMSService(String serviceURL);
}
