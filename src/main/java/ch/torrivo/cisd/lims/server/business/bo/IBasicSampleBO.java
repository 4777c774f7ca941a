package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

/**
 * Represents a sample.
 *
 */
public interface IBasicSampleBO extends IBusinessObject
{

    /**
     * Load an existing sample into this BO.
     * 
     * @throw {@link UserFailureException} if no sample can be found for that code.
     */
    public void loadBySampleCode(String sampleCode) throws UserFailureException;

    /**
     * Load an existing sample into this BO (simplified: without parts relation).
     * 
     * @throw {@link UserFailureException} if no sample can be found for that code.
     */
    public void loadSimpleBySampleCode(String sampleCode) throws UserFailureException;

    /** Does given sample contain given sample code? */
    public boolean containsSampleCode(String sampleCode);

    /** Get the sample the business object was created for or <code>null</code>. */
    public SampleDTO getSample();

}
