/*
 * Exports a call-recording ILIMSService over RMI, under the factory's service name, on a free
 * local port, then checks that the client proxy from RMIBasedLIMSServiceFactory reaches it. Calls
 * must arrive in order with their first argument, and the return value must come back to the
 * caller. The exporter is destroyed in the finally block, so the export is released even when an
 * assertion fails.
 */
package ch.torrivo.cisd.lims.base;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.remoting.rmi.RmiServiceExporter;

public class RMIBasedLIMSServiceFactoryTest
{
    @Test
    public void testProxyCallsServiceExportedUnderServiceName() throws Exception
    {
        final List<String> calls = new ArrayList<String>();
        final ILIMSService service =
                (ILIMSService) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]
                    { ILIMSService.class }, new InvocationHandler()
                    {
                        public Object invoke(Object proxy, Method method, Object[] args)
                        {
                            // Calls without arguments are answered with a fixed string and are not
                            // recorded.
                            if (args == null)
                            {
                                return "service"; // toString() and the like
                            }
                            // Records the method name and first argument, e.g.
                            // tryToAuthenticate:user.
                            calls.add(method.getName() + ":" + args[0]);
                            return method.getName().equals("tryToAuthenticate") ? "TOKEN" : null;
                        }
                    });
        // Binding to port 0 lets the system pick a free port; closing the socket right away frees
        // that port for the registry the exporter uses.
        final ServerSocket socket = new ServerSocket(0);
        final int port = socket.getLocalPort();
        socket.close();
        final RmiServiceExporter exporter = new RmiServiceExporter();
        exporter.setService(service);
        exporter.setServiceInterface(ILIMSService.class);
        // The client finds the service only under this shared name, so the URL given to the
        // factory needs only host and port.
        exporter.setServiceName(RMIBasedLIMSServiceFactory.SERVICE_NAME);
        exporter.setRegistryPort(port);
        // This call does the export and binding; without it nothing would answer on the port.
        exporter.afterPropertiesSet();
        try
        {
            final ILIMSService proxy =
                    RMIBasedLIMSServiceFactory.INSTANCE.createLIMSService("rmi://localhost:"
                            + port + "/");
            assertEquals("TOKEN", proxy.tryToAuthenticate("user", "pw", "GROUP", true, "host"));
            proxy.closeSession("TOKEN");
            // The recorded list proves both calls crossed RMI, in the order made.
            assertEquals("[tryToAuthenticate:user, closeSession:TOKEN]", calls.toString());
        } finally
        {
            exporter.destroy();
        }
    }
}
