package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

import java.util.List;

/**
 * Business object of one sample, with the operations the screening process needs.
 */
public interface ISampleBO extends IBasicSampleBO
{
    /**
     * Loads the only input sample of type <var>sampleTypeCode</var> of the procedure with
     * <var>procedureID</var>.
     */
    public void loadInputSample(long procedureID, String sampleTypeCode);

    /**
     * Loads (or creates) the cell plate for a data set of the sample with <var>sampleCode</var>,
     * connected to the procedure with <var>procedureID</var>.
     */
    public void loadOrCreateSampleForDataSet(String sampleCode, long procedureID);

    /** Makes the sample an input of the procedure with <var>procedureID</var>. */
    public void createSampleInputLinkForProcedure(long procedureID);

    /** Returns the codes of the overlapping components; empty if the layout is consistent. */
    public List<String> calculateComponentsLayoutConsistency();

    /** Returns the samples whose components make up the layout of the sample. */
    public SampleLayoutCriterias calculateComponentsLayoutCriterias();

    /** Defines a new sample, stored by {@link #save()}. */
    public void define(String code, String sampleTypeCode, SampleDTO generatedFrom,
            Long topSampleId, Long controlLayoutIdOrNull, Long procedureIdOrNull,
            SimpleEntityProperty[] simpleProperties);

    /** Defines a new sample, stored by {@link #save()}. */
    public void define(NewSample newSample);

    /** Loads the properties of the sample. */
    public void enrichWithProperties();

    /**
     * Checks the source sample type and the component layout of the sample hierarchy.
     * 
     * @throws UserFailureException if the sample is not consistent.
     */
    public void checkSampleConsistency() throws UserFailureException;

    /** Loads all parents and the top of the sample. */
    public void enrichWithFullHierarchy();
}
