package ch.torrivo.cisd.lims.webclient.client;

import ch.torrivo.cisd.lims.webclient.client.dto.Experiment;
import ch.torrivo.cisd.lims.webclient.client.dto.PlateWells;
import ch.torrivo.cisd.lims.webclient.client.dto.Project;
import ch.torrivo.cisd.lims.webclient.client.dto.Sample;
import ch.torrivo.cisd.lims.webclient.client.dto.SampleGeneration;
import ch.torrivo.cisd.lims.webclient.client.dto.SearchResult;
import ch.torrivo.cisd.lims.webclient.client.dto.User;
import ch.torrivo.cisd.lims.webclient.client.dto.UserFailureException;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

/**
 * The service the web client calls on the server. The session lives on the server side, so no
 * method takes a session token.
 */
@RemoteServiceRelativePath("lims")
public interface ILIMSService extends RemoteService
{
    /**
     * @return the logged in user, or <code>null</code> if the user name or the password is wrong.
     */
    public User tryToLogin(String userName, String password, String groupCode)
            throws UserFailureException;

    /** Closes the session of the logged in user. */
    public void logout() throws UserFailureException;

    /** Searches experiments, samples and materials for <var>query</var>. */
    public SearchResult search(String query) throws UserFailureException;

    /** @return the version of the application. */
    public String getVersion() throws UserFailureException;

    /** @return the version of the database. */
    public String getDatabaseVersion() throws UserFailureException;

    /** @return all projects. */
    public Project[] listProjects() throws UserFailureException;

    /**
     * @return the experiments of the project <var>projectCode</var>, each with its code and
     *         project code only.
     */
    public Experiment[] listExperiments(String projectCode) throws UserFailureException;

    /**
     * @return the experiment with all that its content panel shows: general fields, properties,
     *         attachments, processing instructions, input samples and the procedures with their
     *         result samples and their data sets.
     */
    public Experiment getExperiment(String projectCode, String experimentCode)
            throws UserFailureException;

    /** @return the sample <var>sampleCode</var> and the samples generated from it. */
    public SampleGeneration getSampleInfo(String sampleCode) throws UserFailureException;

    /**
     * @param withMaterialDetails Whether the wells get the properties of their materials and of the
     *            materials these inhibit.
     * @return the wells of the plate or control layout <var>sampleCode</var>.
     */
    public PlateWells getPlateWells(String sampleCode, boolean withMaterialDetails)
            throws UserFailureException;

    /** @return the samples of the type <var>sampleTypeCode</var>, e.g. master plates. */
    public Sample[] listSamples(String sampleTypeCode) throws UserFailureException;
}
