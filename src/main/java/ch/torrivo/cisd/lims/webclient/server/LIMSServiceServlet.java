package ch.torrivo.cisd.lims.webclient.server;

import ch.torrivo.cisd.common.exceptions.CheckedExceptionTunnel;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ExperimentPlatesFilter;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.QueryRestriction;
import ch.torrivo.cisd.lims.base.SampleComponentsLayout;
import ch.torrivo.cisd.lims.webclient.client.dto.Experiment;
import ch.torrivo.cisd.lims.webclient.client.dto.PlateWells;
import ch.torrivo.cisd.lims.webclient.client.dto.Project;
import ch.torrivo.cisd.lims.webclient.client.dto.Sample;
import ch.torrivo.cisd.lims.webclient.client.dto.SampleGeneration;
import ch.torrivo.cisd.lims.webclient.client.dto.SearchResult;
import ch.torrivo.cisd.lims.webclient.client.dto.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.RPC;
import com.google.gwt.user.server.rpc.RPCRequest;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.google.gwt.user.server.rpc.UnexpectedException;

/**
 * The service the web client calls: hands each call on to the server's {@link ILIMSService}
 * under a web session, whose token the HTTP session keeps, and converts the results to the DTOs
 * of the client. A {@link UserFailureException} of the service reaches the client as its
 * {@link ch.torrivo.cisd.lims.webclient.client.dto.UserFailureException} with the same message.
 */
public final class LIMSServiceServlet extends RemoteServiceServlet implements
        ch.torrivo.cisd.lims.webclient.client.ILIMSService
{
    private static final long serialVersionUID = 1L;

    private static final String SESSION_TOKEN_ATTRIBUTE = "sessionToken";

    private static final String GROUP_CODE_ATTRIBUTE = "groupCode";

    /** The properties Maven writes into the jar, with the version of the application. */
    private static final String POM_PROPERTIES =
            "META-INF/maven/ch.torrivo.cisd/lims/pom.properties";

    /** The version in <code>pom.xml</code>, for a server run from the class folder. */
    private static final String VERSION = "1.0-SNAPSHOT";

    private final ILIMSService service;

    private final DataSource dataSource;

    /**
     * @param service The service behind the role check and the access log.
     * @param dataSource The database, asked for its version.
     */
    public LIMSServiceServlet(ILIMSService service, DataSource dataSource)
    {
        this.service = service;
        this.dataSource = dataSource;
    }

    /** @return the token of the web session, or <code>null</code> if there is none. */
    private String getSessionToken()
    {
        final HttpSession httpSession = getThreadLocalRequest().getSession(false);
        return httpSession == null ? null : (String) httpSession
                .getAttribute(SESSION_TOKEN_ATTRIBUTE);
    }

    /**
     * Sends a {@link UserFailureException} of the service to the client as the client's exception
     * with the same message.
     */
    @Override
    public String processCall(RPCRequest rpcRequest) throws SerializationException
    {
        try
        {
            return super.processCall(rpcRequest);
        } catch (UnexpectedException ex)
        {
            if (ex.getCause() instanceof UserFailureException == false)
            {
                throw ex;
            }
            return RPC.encodeResponseForFailure(rpcRequest.getMethod(),
                    new ch.torrivo.cisd.lims.webclient.client.dto.UserFailureException(ex
                            .getCause().getMessage()), rpcRequest.getSerializationPolicy(),
                    rpcRequest.getFlags());
        }
    }

    //
    // ILIMSService
    //

    public User tryToLogin(String userName, String password, String groupCode)
    {
        final HttpServletRequest request = getThreadLocalRequest();
        final String sessionToken =
                service.tryToAuthenticate(userName, password, groupCode, false, request
                        .getRemoteHost());
        if (sessionToken == null)
        {
            return null;
        }
        final HttpSession httpSession = request.getSession();
        httpSession.setAttribute(SESSION_TOKEN_ATTRIBUTE, sessionToken);
        httpSession.setAttribute(GROUP_CODE_ATTRIBUTE, groupCode);
        return new User(userName, groupCode);
    }

    public void logout()
    {
        final String sessionToken = getSessionToken();
        getThreadLocalRequest().getSession().invalidate();
        service.closeSession(sessionToken);
    }

    public SearchResult search(String query)
    {
        return DtoConverter.convertSearchResult(service.search(getSessionToken(), query));
    }

    public String getVersion()
    {
        final InputStream in = getClass().getClassLoader().getResourceAsStream(POM_PROPERTIES);
        if (in == null)
        {
            return VERSION;
        }
        try
        {
            final Properties properties = new Properties();
            properties.load(in);
            return properties.getProperty("version");
        } catch (IOException ex)
        {
            throw CheckedExceptionTunnel.wrapIfNecessary(ex);
        } finally
        {
            IOUtils.closeQuietly(in);
        }
    }

    public String getDatabaseVersion()
    {
        return new SimpleJdbcTemplate(dataSource).queryForObject("select version()",
                String.class);
    }

    public Project[] listProjects()
    {
        return DtoConverter.convertProjects(service.listProjects(getSessionToken()));
    }

    public Experiment[] listExperiments(String projectCode)
    {
        final QueryRestriction restriction = new QueryRestriction();
        restriction.setProjectCode(projectCode);
        return DtoConverter.convertExperiments(service.listExperiments(getSessionToken(),
                restriction));
    }

    public Experiment getExperiment(String projectCode, String experimentCode)
    {
        return DtoConverter.convertExperiment(service.getExperimentInfoWithDatasets(
                getSessionToken(), new ExperimentIdentifier(projectCode, experimentCode),
                new ExperimentPlatesFilter(false)));
    }

    public SampleGeneration getSampleInfo(String sampleCode)
    {
        return DtoConverter.convertSampleGeneration(service.getSampleInfo(getSessionToken(),
                sampleCode));
    }

    public PlateWells getPlateWells(String sampleCode, boolean withMaterialDetails)
    {
        final SampleComponentsLayout layout =
                service.getSampleMergedLayout(getSessionToken(), sampleCode, withMaterialDetails);
        // The plate dimension is looked up without session, in the group of the user.
        final String groupCode =
                (String) getThreadLocalRequest().getSession().getAttribute(GROUP_CODE_ATTRIBUTE);
        return DtoConverter.convertPlateWells(service.getPlateDimension(sampleCode, groupCode),
                layout);
    }

    public Sample[] listSamples(String sampleTypeCode)
    {
        return DtoConverter.convertSamples(service.listSamples(getSessionToken(), sampleTypeCode,
                null, null, false));
    }
}
