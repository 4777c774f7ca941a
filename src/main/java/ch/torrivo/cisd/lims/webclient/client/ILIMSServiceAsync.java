/*
 * Declares the asynchronous form of each ILIMSService method: the same parameters plus a trailing
 * AsyncCallback, with no return value. The raw callback receives the result as an Object that
 * callers cast, as ExperimentContentPanel casts to Experiment.
 */
package ch.torrivo.cisd.lims.webclient.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * Asynchronous counterpart of {@link ILIMSService}: each callback gets the result of the method of
 * the same name.
 */
public interface ILIMSServiceAsync
{
    /**
     * A wrong user name or password reaches onSuccess with a null result, not onFailure.
     */
    public void tryToLogin(String userName, String password, String groupCode,
            AsyncCallback callback);

    public void logout(AsyncCallback callback);

    public void search(String query, AsyncCallback callback);

    public void getVersion(AsyncCallback callback);

    public void getDatabaseVersion(AsyncCallback callback);

    public void listProjects(AsyncCallback callback);

    public void listExperiments(String projectCode, AsyncCallback callback);

    public void getExperiment(String projectCode, String experimentCode, AsyncCallback callback);

    public void getSampleInfo(String sampleCode, AsyncCallback callback);

    public void getPlateWells(String sampleCode, boolean withMaterialDetails, AsyncCallback callback);

    public void listSamples(String sampleTypeCode, AsyncCallback callback);
}
