/*
 * Declares the sample use cases of the business layer: listing samples, sample types and plate
 * locations, reading a sample's merged layout, info and plate dimension, registering samples and
 * data sets, and invalidating samples. Every method takes the caller's Session and reports
 * problems as UserFailureException.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ExternalData;
import ch.torrivo.cisd.lims.base.LimitFilter;
import ch.torrivo.cisd.lims.base.MoleculeCriteria;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.PlateDimension;
import ch.torrivo.cisd.lims.base.PlateLocation;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.base.SampleComponentsLayout;
import ch.torrivo.cisd.lims.base.SampleFilter;
import ch.torrivo.cisd.lims.base.SampleGeneration;
import ch.torrivo.cisd.lims.server.dto.SampleTypeDTO;

import java.util.List;

/**
 * Business use cases around samples (plates) and their data sets.
 */
public interface ISampleManager
{
    /**
     * enrichWithRelations chooses whether relations are loaded in addition to the listed samples.
     */
    public Sample[] listSamples(Session session, String sampleTypeCode, SampleFilter filter,
            LimitFilter limitFilter, boolean enrichWithRelations) throws UserFailureException;

    public PlateLocation[] getPlateLocations(Session session,
            ExperimentIdentifier experimentIdentifier, MoleculeCriteria moleculeCriteria,
            boolean showInvalidated) throws UserFailureException;

    public SampleComponentsLayout getSampleMergedLayout(Session session, String sampleCode,
            boolean enrichMaterials) throws UserFailureException;

    /**
     * Registers one sample together with its components in a single call, whereas registerSamples
     * takes several samples and no components.
     */
    public void registerSampleWithComponents(Session session, NewSample sample,
            NewSampleComponent[] sampleComponents, String materialBatchCodeOrNull)
            throws UserFailureException;

    public void registerSamples(Session session, NewSample[] newSamples)
            throws UserFailureException;

    public SampleGeneration getSampleInfo(Session session, String sampleCode)
            throws UserFailureException;

    public PlateDimension getPlateDimension(Session session, String sampleCode)
            throws UserFailureException;

    public String[] invalidateSamples(Session session, String[] sampleCodes,
            String invalidationReasonOrNull) throws UserFailureException;

    /**
     * Unlike the other listing methods, this returns a list of server DTOs instead of an array of
     * base beans.
     */
    public List<SampleTypeDTO> listSampleTypes(Session session) throws UserFailureException;

    /**
     * The only registering method that returns a value, a String, for the ExternalData stored
     * under the sample and procedure type.
     */
    public String registerDataSet(Session session,
            ExperimentIdentifier experimentIdentifierOrNull, String sampleCode,
            String procedureTypeCode, ExternalData data) throws UserFailureException;
}
