package ch.torrivo.cisd.lims.base;

/**
 * Holds the {@link ILIMSServiceFactory} the client uses.
 */
public final class ServiceRegistry
{
    private static ILIMSServiceFactory limsServiceFactory;

    private ServiceRegistry()
    {
    }

    /**
     * Returns the factory set, or <code>null</code> if none has been set yet.
     */
    public static synchronized ILIMSServiceFactory getLIMSServiceFactory()
    {
        return limsServiceFactory;
    }

    public static synchronized void setLIMSServiceFactory(ILIMSServiceFactory factory)
    {
        limsServiceFactory = factory;
    }
}
