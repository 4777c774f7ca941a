/*
 * Business object that holds one sample, inherited from BasicSampleBO and kept in the sample
 * field, and lets callers load, define, check and enrich it. Callers first fill the field through
 * setSample, loadInputSample, loadOrCreateSampleForDataSet or one of the define methods; every
 * other public method then reads that field. Consistency checking validates the parent type chain,
 * then walks the generatedFrom ancestry to gather control layout criteria plus the top-level
 * criteria. It collects the component codes of each such sample into one SampleLayout and reports
 * codes that overlap. Lookups go through DAOs from the factory, while property conversion and cell
 * plate creation are delegated to the injected converter and strategy.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.server.business.IScreeningProcessStrategy;
import ch.torrivo.cisd.lims.server.business.ParameterChecker;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IExternalDataDAO;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleComponentDAO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.ExternalDataDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

final class SampleBO extends BasicSampleBO implements ISampleBO
{

    /**
     * Supplies the sample for loadOrCreateSampleForDataSet, which either fetches an existing cell
     * plate or creates one.
     */
    private final IScreeningProcessStrategy processStrategy;

    /**
     * Turns the simple properties passed to define into EntityPropertyValueDTO values for the
     * sample type and registrator.
     */
    private final IEntityPropertiesConverter propertiesConverter;

    SampleBO(final IDAOFactory daoFactory, final IEntityPropertiesConverter entityPropertiesConverter,
            final IScreeningProcessStrategy processStrategy,
            Session session)
    {
        super(daoFactory, session);

        propertiesConverter = entityPropertiesConverter;
        this.processStrategy = processStrategy;
    }

    /**
     * A parent without a top sample is itself the top of its hierarchy, so its own id is used. For
     * example, a master plate with id 5 and no top gives 5, and a dilution plate made from it with
     * top id 5 also gives 5.
     */
    private final Long figureTopSampleId(final SampleDTO generatedFrom)
    {
        return generatedFrom.getTopID() == null ? generatedFrom.getId() : generatedFrom.getTopID();
    }

    /**
     * Unlike tryFindSampleByCode, this never returns null: a null code fails the parameter check,
     * and an unknown code becomes a user-facing UserFailureException.
     */
    private final SampleDTO findSampleByCode(final String sampleCode)
    {
        ParameterChecker.checkIfNotNull(sampleCode, "sampleCode");
        final SampleDTO foundSample = getSampleDAO().tryFindSampleByCode(sampleCode);
        if (foundSample == null)
        {
            throw UserFailureException.fromTemplate(
                    "No sample with code '%s' could be found in the database.", sampleCode);
        }
        return foundSample;
    }

    /**
     * An unknown type code makes getSampleTypeCode throw IllegalArgumentException, which is
     * rethrown as UserFailureException so that the caller sees a user error.
     */
    private static boolean isSampleParentRequired(final String sampleTypeCode)
    {
        try
        {
            return SampleTypeCode.getSampleTypeCode(sampleTypeCode).isParentRequired();
        } catch (final IllegalArgumentException ex)
        {
            throw new UserFailureException(ex.getLocalizedMessage(), ex);
        }
    }

    //
    // ISampleBO
    //

    public final void setSample(final SampleDTO mySample)
    {
        sample = mySample;
    }

    /**
     * Exactly one matching input sample must exist. If the DAO returns two samples of the
     * requested type, the count reaches 2 and the second exception is thrown. The sample field has
     * already been set to the last match by then.
     */
    public final void loadInputSample(final long procedureID, final String sampleTypeCode)
    {
        final List<SampleDTO> inputSamples =
                getSampleDAO().listSamplesAsInputs(procedureID, sampleTypeCode);

        int numberOfSamplesFound = 0;
        for (SampleDTO sampleDTO : inputSamples)
        {
            // Only samples whose type code equals the requested one are counted, whatever else the
            // DAO returns.
            if (sampleTypeCode.equals(sampleDTO.getSampleType().getCode()))
            {
                sample = sampleDTO;
                ++numberOfSamplesFound;
            }
        }
        if (numberOfSamplesFound == 0)
        {
            throw new UserFailureException("No input sample of type '" + sampleTypeCode
                    + "' for procedure with id " + procedureID + " found.");
        }
        if (numberOfSamplesFound > 1)
        {
            throw new UserFailureException(numberOfSamplesFound + " input samples of type '"
                    + sampleTypeCode + "' for procedure with id " + procedureID + " found.");
        }
    }

    public final void loadOrCreateSampleForDataSet(final String sampleCode, final long procedureID)
    {
        sample = processStrategy.getOrCreateCellPlateForDataSet(sampleCode, procedureID);
    }

    public final void createSampleInputLinkForProcedure(final long procedureID)
    {
        // Needs a loaded sample with a database id; it links that sample to the procedure as an
        // input.
        getSampleDAO().createSampleInput(getSample().getId(), procedureID);
    }

    /**
     * Codes are not required here, so criteria built only from ids are accepted. The sample's
     * inconsistent flag is updated as a side effect, and the overlapping codes are returned as a
     * fresh list.
     */
    public final List<String> calculateComponentsLayoutConsistency()
    {
        SampleLayoutCriterias layoutCriterias =
                calculateComponentsLayoutCriterias(false);
        final SampleLayout layout = calculateComponentsLayout(layoutCriterias.getAllCriterias());
        final Set<String> overlapped = layout.getOverlappedComponents();
        sample.setInconsistent(overlapped.size() > 0);
        return asList(overlapped);

    }

    /**
     * Public variant that requires complete criteria: with assertions enabled, a missing top
     * sample or control layout code fails.
     */
    public final SampleLayoutCriterias calculateComponentsLayoutCriterias()
    {
        return calculateComponentsLayoutCriterias(true);
    }

    private final SampleLayoutCriterias calculateComponentsLayoutCriterias(
            final boolean sampleCodesRequired)
    {
        final SampleDTO mySample = sample;
        final List<SampleCriteriaWithId> controlLayout =
                getControlLayoutCriterias(mySample, sampleCodesRequired);
        final SampleCriteriaWithId mainLayout =
                getMainComponentLayoutCriteria(mySample, sampleCodesRequired);

        return new SampleLayoutCriterias(controlLayout, mainLayout);
    }

    /**
     * Adds the component codes of every criterion's sample to one layout, in list order; which
     * codes count as overlapped is decided by SampleLayout.
     */
    private final SampleLayout calculateComponentsLayout(
            final List<SampleCriteriaWithId> layoutCriterias)
    {
        final SampleLayout layout = new SampleLayout(null);
        for (final SampleCriteriaWithId layoutCriteria : layoutCriterias)
        {
            final List<String> components = getSampleComponents(layoutCriteria.getSampleId());
            layout.addComponents(components);
        }
        return layout;
    }

    //
    // Helper methods
    //

    private final SampleCriteriaWithId getMainComponentLayoutCriteria(
            final SampleDTO mySample, final boolean sampleCodesRequired)
    {
        if (mySample.getTopID() != null)
        {
            if (mySample.getTop() != null)
            {
                return new SampleCriteriaWithId(mySample.getTop());
            } else
            {
                assert !sampleCodesRequired : "definition of loaded sample is not complete - top sample definition is missing";
                return new SampleCriteriaWithId(mySample.getTopID(), null, null);
            }
        } else
        {
            return new SampleCriteriaWithId(mySample);
        }
    }

    private final List<String> getSampleComponents(final Long sampleId)
    {
        final ISampleComponentDAO sampleComponentDAO = getSampleComponentDAO();
        return sampleComponentDAO.listSampleComponentCodes(sampleId);
    }

    private final static List<String> asList(final Collection<String> collection)
    {
        final ArrayList<String> list = new ArrayList<String>();
        list.addAll(collection);
        return list;
    }

    /**
     * Recurses up the generatedFrom chain, so ancestor criteria come first and this sample's
     * control layout comes last. For a cell plate made from a dilution plate made from a master
     * plate, each with a control layout, the order is master, dilution, cell.
     */
    private final List<SampleCriteriaWithId> getControlLayoutCriterias(final SampleDTO mySample,
            final boolean sampleCodesRequired)
    {
        final SampleCriteriaWithId layoutCriteriaOrNull =
                tryGetControlLayoutCriteria(mySample, sampleCodesRequired);
        final List<SampleCriteriaWithId> layoutCriterias = asList(layoutCriteriaOrNull);

        final SampleDTO simpleParentSample = mySample.getGeneratedFrom();
        if (simpleParentSample != null)
        {
            // we need to get full parent sample to access all its parents
            final String parentCode = simpleParentSample.getCode();
            // The parent is reloaded by code and must exist; the assertion only guards this when
            // assertions are enabled.
            final SampleDTO parentSample = getSampleDAO().tryFindSampleByCode(parentCode);
            assert parentSample != null : "Internal error: parent sample " + parentCode
                    + " does not exist";

            final List<SampleCriteriaWithId> wholeLayout =
                    getControlLayoutCriterias(parentSample, sampleCodesRequired);
            wholeLayout.addAll(layoutCriterias);
            return wholeLayout;
        }
        return layoutCriterias;
    }

    /**
     * Wraps an optional criterion into a mutable list (empty for null), so that the recursive
     * caller can append to it.
     */
    private final List<SampleCriteriaWithId> asList(
            final SampleCriteriaWithId layoutCriteriaOrNull)
    {
        final List<SampleCriteriaWithId> layoutCriterias =
                new ArrayList<SampleCriteriaWithId>();
        if (layoutCriteriaOrNull != null)
        {
            layoutCriterias.add(layoutCriteriaOrNull);
        }
        return layoutCriterias;
    }

    /**
     * Returns null when the sample has no control layout id. Otherwise the criterion always
     * carries the control layout type code, and the layout code may be null only if codes are not
     * required.
     */
    private final SampleCriteriaWithId tryGetControlLayoutCriteria(final SampleDTO mySample,
            final boolean sampleCodesRequired)
    {
        final Long controlLayoutIdOrNull = mySample.getControlLayoutId();
        if (controlLayoutIdOrNull != null)
        {
            final String controlLayoutCode = mySample.getControlLayoutCode();
            assert sampleCodesRequired == false
                    || controlLayoutCode != null : "definition of loaded sample is not complete - control layout code is missing";
            return new SampleCriteriaWithId(controlLayoutIdOrNull, controlLayoutCode,
                    SampleTypeCode.CONTROL_LAYOUT.getCode());
        } else
        {
            return null;
        }
    }

    /**
     * Replaces the loaded sample with a new, unsaved one that is registered to the current
     * registrator. Properties are converted only after the sample type is set, because the
     * conversion reads the type code and registrator id from the new sample.
     */
    public void define(final String code, final String sampleTypeCode,
            final SampleDTO generatedFrom, final Long topSampleId,
            final Long controlLayoutIdOrNull, final Long procedureIdOrNull, final SimpleEntityProperty[] simpleProperties)
    {
        final Long registratorID = findRegistratorID();

        sample = new SampleDTO(registratorID);
        sample.setCode(code);
        sample.setSampleType(getSampleType(sampleTypeCode));
        sample.setGeneratedFrom(generatedFrom);
        sample.setTopID(topSampleId);
        sample.setProcedureID(procedureIdOrNull);
        sample.setControlLayoutId(controlLayoutIdOrNull);

        defineSampleProperties(simpleProperties);
        // Set last, after every field and property has been assigned.
        dataChanged = true;
    }

    private void defineSampleProperties(final SimpleEntityProperty[] simpleProperties)
    {
        final String sampleTypeCode = sample.getSampleType().getCode();
        final Long registratorID = sample.getRegistratorID();
        final EntityPropertyValueDTO[] properties =
                propertiesConverter.convertProperties(simpleProperties, sampleTypeCode, registratorID);

        sample.setProperties(properties);
    }

    /**
     * The parent is looked up only for sample types that require one, so any generatedFrom code
     * given for other types is ignored. A parent code that is null or unknown causes a
     * UserFailureException. No procedure is linked when a sample is defined this way.
     */
    public final void define(final NewSample newSample)
    {
        final String code = newSample.getSampleCriteria();
        final String sampleTypeCode = newSample.getSampleTypeCode();

        ParameterChecker.checkIfNotNull(sampleTypeCode, "sample type");

        SampleDTO generatedFrom = null;
        Long topSampleId = null;
        // only resolve generatedFrom and topId if the sample type requires a parent.
        if (isSampleParentRequired(sampleTypeCode))
        {
            generatedFrom = findSampleByCode(newSample.getGeneratedFrom());
            topSampleId = figureTopSampleId(generatedFrom);
        }
        Long controlLayoutIdOrNull = tryFigureControlLayoutId(newSample);

        define(code, sampleTypeCode, generatedFrom, topSampleId, controlLayoutIdOrNull, null, newSample.getProperties());
    }

    /**
     * A given control layout code must name an existing sample whose type is control layout;
     * otherwise a UserFailureException is thrown. Without a code the result is null.
     */
    private final Long tryFigureControlLayoutId(final NewSample newSample)
    {
        final String controlLayoutCode = newSample.getControlLayoutCode();
        if (controlLayoutCode != null)
        {
            final SampleDTO controlLayout =
                    findSampleByCode(controlLayoutCode);
            if (controlLayout.getSampleType().isControlLayout() == false)
            {
                throw UserFailureException.fromTemplate(
                        "Given code '%s' does not represent a '%s'.", controlLayoutCode,
                        SampleTypeCode.CONTROL_LAYOUT);
            } else
            {
                return controlLayout.getId();
            }
        } else
        {
            return null;
        }
    }

    /**
     * Does nothing when no sample is loaded.
     */
    public void enrichWithProperties()
    {
        if (sample != null)
        {
            EntityPropertyFiller.fillPropertyFor(sample, getSampleDAO());
        }
    }

    /**
     * The source check runs first, so a wrong parent type is reported before any layout is
     * computed; the layout check also updates the sample's inconsistent flag.
     */
    public void checkSampleConsistency() throws UserFailureException
    {
        // check that if source sample is present it has correct type
        checkSampleSource(getSample());

        // check for the whole sample hierarchy that sample components are consistent
        checkLayoutConsistency();

    }

    /**
     * Without a parent, the check fails only for types that require one. With a parent, dilution
     * plates need a master plate, cell plates need a dilution plate, and reinfect plates need a
     * cell plate. Master plates and control layouts must not have a parent at all. For example, a
     * cell plate whose parent is a master plate fails the second check.
     */
    static final void checkSampleSource(final SampleDTO sampleDTO) throws UserFailureException
    {
        final String sampleTypeCode = sampleDTO.getSampleType().getCode();
        final SampleDTO parentSample = sampleDTO.getGeneratedFrom();
        if (parentSample == null)
        {
            if (SampleTypeCode.getSampleTypeCode(sampleTypeCode).isParentRequired())
            { // should have parent but doesn't -> throw exception
                throw createSourceSampleMissingException(sampleDTO);
            } else
            {
                return;
            }
        }
        // check that registered source sample is OK
        String parentTypeCode = parentSample.getSampleType().getCode();
        final String wrongSourceTemplate =
                "The source sample with code '%s' registered in the database needs to be of type '%s', but is of type '%s'.";
        if (sampleTypeCode.equals(SampleTypeCode.DILUTION_PLATE.getCode())
                && !parentTypeCode.equals(SampleTypeCode.MASTER_PLATE.getCode()))
        {
            throw UserFailureException.fromTemplate(wrongSourceTemplate, parentSample.getCode(),
                    SampleTypeCode.MASTER_PLATE.getCode(), parentTypeCode);
        }
        if (sampleTypeCode.equals(SampleTypeCode.CELL_PLATE.getCode())
                && !parentTypeCode.equals(SampleTypeCode.DILUTION_PLATE.getCode()))
        {
            throw UserFailureException.fromTemplate(wrongSourceTemplate, parentSample.getCode(),
                    SampleTypeCode.DILUTION_PLATE.getCode(), parentTypeCode);
        }
        if (sampleTypeCode.equals(SampleTypeCode.REINFECT_PLATE.getCode())
                && !parentTypeCode.equals(SampleTypeCode.CELL_PLATE.getCode()))
        {
            throw UserFailureException.fromTemplate(wrongSourceTemplate, parentSample.getCode(),
                    SampleTypeCode.CELL_PLATE.getCode(), parentTypeCode);
        }
        // Reached only when a parent exists, so any parent on these two types is an error.
        if (sampleTypeCode.equals(SampleTypeCode.MASTER_PLATE.getCode())
                || sampleTypeCode.equals(SampleTypeCode.CONTROL_LAYOUT.getCode()))
        {
            throw UserFailureException
                    .fromTemplate(
                            "The sample with code '%s', which is of type '%s' is assigned to a source sample of a wrong type '%s'",
                            sampleDTO.getCode(), sampleTypeCode, parentTypeCode);
        }
    }

    private static UserFailureException createSourceSampleMissingException(final SampleDTO sampleDTO)
    {
        return UserFailureException
                .fromTemplate(
                        "The sample with code '%s' does not have information about its source sample, although it is required.",
                        sampleDTO.getCode());
    }

    private final void checkLayoutConsistency()
    {
        // calculate components layout and check it's consistency
        final List<String> inconsistentComponentCodes = calculateComponentsLayoutConsistency();
        if (inconsistentComponentCodes.size() > 0)
        {
            throw createInconsistentSampleException(getSample(), inconsistentComponentCodes);
        }
    }

    private final static UserFailureException createInconsistentSampleException(
            final SampleDTO sample,
            final List<String> inconsistentComponentCodes)
    {
        return UserFailureException
                .fromTemplate(
                        "Control plate layout for plate '%s' is inconsistent "
                                + " with parent plates layout. Incompatible components codes are '%s'.",
                        sample.getCode(), inconsistentComponentCodes);
    }

    /**
     * Sums the external data found for the sample under each source type; any non-zero total means
     * the sample has datasets. Needs a sample that has an id.
     */
    public boolean hasDatasets()
    {
        assert sample != null;
        final IExternalDataDAO externalDataDAO = getExternalDataDAO();
        final Long sampleId = sample.getId();
        long count = 0L;
        for (IExternalDataDAO.SourceType dataSourceType : IExternalDataDAO.SourceType.values())
        {
            final List<ExternalDataDTO> list =
                    externalDataDAO.listExternalData(sampleId, dataSourceType);
            count += list.size();
        }
        if (count > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * The hierarchy must be filled before invalidation is applied to the parent and top samples.
     */
    public final void enrichWithFullHierarchy()
    {
        assert sample != null : "Sample not loaded.";
        SampleHierarchyFiller.enrichWithFullHierarchy(sample, getSampleDAO());
        this.enrichParentAndTopWithInvalidation(sample);
    }

}
