/*
 * Handles the sample side of the lab server: registering samples with or without well components,
 * attaching data sets to a sample within an experiment, listing and filtering samples, finding
 * plate locations of inhibitors, building merged plate layouts, reporting sample generations and
 * plate dimensions, and invalidating sample trees. Each public method runs in a transaction,
 * creates fresh business objects from the factory with the caller's session, loads and enriches
 * DTOs, then turns them into transfer beans through BeanUtils. The nested SampleConverter and
 * anonymous MaterialConverter subclasses supply property and well-coordinate conversions.
 * Registration keeps a fixed order: define, check plate dimensions, save, then check consistency.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.collections.FilteredList;
import ch.torrivo.cisd.common.collections.TableMap;
import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.logging.LogCategory;
import ch.torrivo.cisd.common.logging.LogFactory;
import ch.torrivo.cisd.common.mail.IMailClient;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ExternalData;
import ch.torrivo.cisd.lims.base.LimitFilter;
import ch.torrivo.cisd.lims.base.MoleculeCriteria;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.PlateDimension;
import ch.torrivo.cisd.lims.base.PlateLocation;
import ch.torrivo.cisd.lims.base.ProcedureTypeCode;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.base.SampleComponent;
import ch.torrivo.cisd.lims.base.SampleComponentsLayout;
import ch.torrivo.cisd.lims.base.SampleCriteria;
import ch.torrivo.cisd.lims.base.SampleFilter;
import ch.torrivo.cisd.lims.base.SampleGeneration;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.base.WellCoordinates;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.base.util.PlateDimensionParser;
import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.business.bo.IEntityPropertiesConverter;
import ch.torrivo.cisd.lims.server.business.bo.IExperimentBO;
import ch.torrivo.cisd.lims.server.business.bo.IExternalDataBO;
import ch.torrivo.cisd.lims.server.business.bo.IMaterialTable;
import ch.torrivo.cisd.lims.server.business.bo.IPersonBO;
import ch.torrivo.cisd.lims.server.business.bo.IProcedureBO;
import ch.torrivo.cisd.lims.server.business.bo.IProcedureTable;
import ch.torrivo.cisd.lims.server.business.bo.ISampleBO;
import ch.torrivo.cisd.lims.server.business.bo.ISampleComponentTable;
import ch.torrivo.cisd.lims.server.business.bo.ISampleTable;
import ch.torrivo.cisd.lims.server.business.bo.ISampleTree;
import ch.torrivo.cisd.lims.server.business.bo.SampleCriteriaWithId;
import ch.torrivo.cisd.lims.server.business.bo.SampleLayoutCriterias;
import ch.torrivo.cisd.lims.server.business.plateutil.PlateWellCoordsParser;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IExternalDataDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IInvalidationDAO;
import ch.torrivo.cisd.lims.server.dto.ExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.InvalidationDTO;
import ch.torrivo.cisd.lims.server.dto.MaterialDTO;
import ch.torrivo.cisd.lims.server.dto.PlateLocationDTO;
import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;
import ch.torrivo.cisd.lims.server.dto.SampleComponentDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;
import ch.torrivo.cisd.lims.server.dto.SampleGenerationDTO;
import ch.torrivo.cisd.lims.server.dto.SampleTypeDTO;
import ch.torrivo.cisd.lims.server.util.KeyExtractorFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Transactional;

/**
 * Package-private manager whose only fields are final dependencies set in the constructor, so an
 * instance keeps no per-request state; every operation builds new business objects from boFactory
 * bound to the given session.
 */
final class SampleManager extends AbstractManager implements ISampleManager
{
    /**
     * Operation-category logger; in this class it only records failed warning-mail deliveries.
     */
    private final static Logger operationLog =
            LogFactory.getLogger(LogCategory.OPERATION, SampleManager.class);

    // Injected dependencies
    private final IMailClient mailClient;

    //
    // Constructor
    //

    public SampleManager(IDAOFactory daoFactory, StrategyFactoryProvider strategyProvider,
            IBusinessObjectFactory boFactory, IMailClient mailClient)
    {
        // The superclass stores the DAO factory, strategy provider and business-object factory
        // that the helpers below reach as daoFactory, boFactory and getStrategyFactory.
        super(daoFactory, strategyProvider, boFactory);

        // Only enforced when assertions are enabled; otherwise a null client is stored and fails
        // at the first attempt to send a warning mail.
        assert mailClient != null : "Undefined e-mail client";
        this.mailClient = mailClient;
    }

    //
    // Helper methods
    //

    private final IScreeningProcessStrategy createProcessStrategy(Session session)
    {
        // The strategy factory is picked by the session's group id, so the screening process
        // strategy returned can differ from one group to another.
        IStrategyFactory strategyFactory = getStrategyFactory(session.getGroupId());
        return strategyFactory.createScreeningProcessStrategy(daoFactory, boFactory, session);
    }

    private final void checkConsistency(Session session, ExperimentDTO experimentDTO,
            long procedureID, ISampleBO sampleBO)
    {
        // Asks the sample business object for component codes that overlap between the cell
        // plate's master plate and control plates; an overlap only produces a warning mail, never
        // an exception, so the data set registration still commits.
        List<String> codes = sampleBO.calculateComponentsLayoutConsistency();
        SampleDTO cellPlate = sampleBO.getSample();
        // For example, a result of two overlapping codes puts both into the mail body, while an
        // empty list sends no mail at all.
        if (codes.size() > 0)
        {
            String body =
                    String
                            .format(
                                    "openBIS server: cell plate '%s' in experiment '%s' has inconsistent layout of master plate and control plates. Overlapping codes are '%s'",
                                    cellPlate.getCode(), experimentDTO.getCode(), codes);
            sendEMail(experimentDTO, body);
        }
    }

    private final void sendEMail(ExperimentDTO experiment, String body) throws UserFailureException
    {
        // The mail goes to the experiment's registrator, and the subject names the experiment by
        // its project code plus experiment code.
        String to = experiment.getRegistrator().getEmail();
        String experimentCode = experiment.getCode();
        ExperimentIdentifier identifier = new ExperimentIdentifier(experiment.getProject().getCode(), experimentCode);
        String subject = new StringBuilder("ATTENTION: experiment '").append(identifier).append("'").toString();
        try
        {

            // An EnvironmentFailureException from the mail client is logged and swallowed, so a
            // mail transport problem does not abort the surrounding transaction; other runtime
            // exceptions still propagate.
            mailClient.sendMessage(subject, body, to);
        } catch (EnvironmentFailureException ex)
        {
            operationLog.error(ex.getMessage());
        }

    }

    private final SampleComponent[] convert(Iterable<SampleComponentDTO> components,
            TableMap<Long, SampleCriteriaWithId> sampleCriteriaMap)
    {
        // The converter resolves each component's sample id to its sample criteria through the
        // given map, so the map must hold an entry for every sample id found among the components.
        BeanUtils.Converter converter = createSampleComponentsConverter(sampleCriteriaMap);
        return BeanUtils.createBeanArray(SampleComponent.class, components, converter);
    }

    private final PlateLocation[] convert(Collection<PlateLocationDTO> plateLocations)
    {
        // Plate locations only need well coordinates in addition to the sample and experiment
        // properties that SampleConverter already provides, so just that one conversion is added.
        BeanUtils.Converter converter = new SampleConverter()
            {
                public WellCoordinates convertToWellCoordinates(SampleComponentDTO component)
                {
                    return convertWellCoords(component);
                }
            };
        return BeanUtils.createBeanArray(PlateLocation.class, plateLocations, converter);
    }

    private final BeanUtils.Converter createSampleComponentsConverter(
            final TableMap<Long, SampleCriteriaWithId> sampleCriteriaMap)
    {
        // Extends MaterialConverter with well coordinates and a lookup of each component's owning
        // sample criteria in the map captured from the caller.
        return new MaterialConverter()
            {
                public WellCoordinates convertToWellCoordinates(SampleComponentDTO component)
                {
                    return convertWellCoords(component);
                }

                public SampleCriteria convertToSampleCriteria(SampleComponentDTO component)
                {
                    Long sampleID = component.getSampleID();
                    // Components merged by mergeComponents are loaded by the sample ids of the
                    // same criteria list this map is built from, which is what lets the lookup
                    // find an entry.
                    SampleCriteriaWithId fullCriteria = sampleCriteriaMap.tryGet(sampleID);
                    return fullCriteria.getSampleCriteria();
                }
            };
    }

    private static final WellCoordinates convertWellCoords(SampleComponentDTO component)
    {
        String wellCode = component.getCode();
        // The well position is stored as the component's code and parsed into coordinates here.
        WellCoordinates coords = PlateWellCoordsParser.tryParseCoords(wellCode);
        // This guard only runs with assertions enabled; with them off an unparsable code yields
        // null coordinates in the resulting bean.
        assert coords != null : "incorrect well code format in the db: " + wellCode;
        return coords;
    }

    private final SampleComponentsLayout convert(List<SampleComponentDTO> components,
            SampleLayoutCriterias layoutCriterias)
    {
        // The layout is assembled from three parts: the converted components of every criteria
        // sample, the criteria of the connected control samples and the criteria of the main
        // sample.
        SampleComponent[] sampleComponents = convertComponents(components, layoutCriterias);
        SampleCriteria[] controlSamples = convert(layoutCriterias.getConnectedControlSamples());
        SampleCriteria mainSample = convert(layoutCriterias.getMainSample());
        return new SampleComponentsLayout(controlSamples, mainSample, sampleComponents);
    }

    private final SampleComponent[] convertComponents(List<SampleComponentDTO> components,
            SampleLayoutCriterias layoutCriterias)
    {
        // The map is keyed with the extractor from KeyExtractorFactory for SampleCriteriaWithId,
        // and it backs the per-component criteria lookup in the converter.
        TableMap<Long, SampleCriteriaWithId> sampleCriteriaMap =
                createSampleCriteriaMap(layoutCriterias.getAllCriterias());
        return convert(components, sampleCriteriaMap);
    }

    private final static SampleCriteria[] convert(List<SampleCriteriaWithId> list)
    {
        // Order is preserved, so result[i] holds the criteria of list element i; an empty list
        // gives an empty array.
        SampleCriteria[] result = new SampleCriteria[list.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = convert(list.get(i));
        }
        return result;
    }

    private final static SampleCriteria convert(SampleCriteriaWithId sample)
    {
        return sample.getSampleCriteria();
    }

    private final TableMap<Long, SampleCriteriaWithId> createSampleCriteriaMap(
            List<SampleCriteriaWithId> layoutCriterias)
    {
        return new TableMap<Long, SampleCriteriaWithId>(layoutCriterias, KeyExtractorFactory
                .getSampleCriteriaWithIdKeyExtractor());
    }

    private final ISampleBO registerSample(Session session, NewSample newSample)
    {
        ISampleBO sampleBO = boFactory.createSampleBO(session);
        // The sample is defined first so that its top id is known for the dimension check, and
        // save is called only after that check passes, so a size mismatch throws before this
        // business object persists anything.
        sampleBO.define(newSample);
        checkPlateDimensionConsistency(session, newSample, sampleBO.getSample().getTopID());
        sampleBO.save();
        return sampleBO;
    }

    private final void checkPlateDimensionConsistency(Session session, NewSample newSample, Long topIdOrNull)
    {
        // Only samples that name a control layout are checked; a null layout code skips the
        // comparison entirely.
        String controlLayoutCode = newSample.getControlLayoutCode();
        if (controlLayoutCode != null)
        {
            PlateDimension controlLayoutDim = this.getPlateDimension(session, controlLayoutCode);
            PlateDimension topSampleDim = getTopSampleDimension(session, newSample, topIdOrNull);
            // For example, a control layout read as 16 by 24 wells compared with a top plate read
            // as 8 by 12 wells is unequal, and the resulting UserFailureException names both codes
            // and both sizes.
            if (controlLayoutDim.equals(topSampleDim) == false)
            {
                throw UserFailureException.fromTemplate(
                        "Plate sizes do not match. Control layout '%s' has a size %s and the plate '%s' size is %s. They should be equal.", controlLayoutCode,
                        controlLayoutDim, newSample.getSampleCriteria(), topSampleDim);
            }
        }
    }

    private final PlateDimension getTopSampleDimension(Session session, NewSample newSample, Long topIdOrNull)
    {
        // With a top sample the size comes from that top sample's code through getPlateDimension;
        // without one it is parsed from the new sample's own properties.
        if (topIdOrNull != null)
        {
            String topSampleCode = daoFactory.getSampleDAO().getSampleCodeById(topIdOrNull);
            return getPlateDimension(session, topSampleCode);
        } else
        {
            return PlateDimensionParser.getPlateDimension(newSample.getProperties());
        }
    }

    private Long getRegistratorId(Session session)
    {
        // Resolves the id of the logged-in user, which becomes the registrator of an invalidation.
        IPersonBO personBO = boFactory.createPersonBO(session);
        return personBO.getLoggedInUserId();
    }

    private final Sample[] convertSamples(List<SampleDTO> samples)
    {
        // A new SampleConverter is created per call, and its constructor builds both a sample and
        // an experiment property converter from boFactory.
        BeanUtils.Converter converter = createSampleAndExpPropertiesConverter();
        return BeanUtils.createBeanArray(Sample.class, samples, converter);
    }

    private final Sample convert(SampleDTO sample)
    {
        BeanUtils.Converter converter = createSampleAndExpPropertiesConverter();
        return BeanUtils.createBean(Sample.class, sample, converter);
    }

    private final SampleGeneration convert(SampleGenerationDTO sampleGenerationDTO)
    {
        BeanUtils.Converter converter = createSampleAndExpPropertiesConverter();
        return BeanUtils.createBean(SampleGeneration.class, sampleGenerationDTO, converter);
    }

    private final BeanUtils.Converter createSampleAndExpPropertiesConverter()
    {
        return new SampleConverter();
    }

    private void checkSampleComponents(NewSample sample, NewSampleComponent[] sampleComponents)
    {
        // The dimension is parsed from the new sample's own properties only, not from any top
        // sample, and the components are validated against it.
        PlateDimension plateDimension =
                PlateDimensionParser.getPlateDimension(sample.getProperties());
        ParameterChecker.checkSampleComponents(sampleComponents, plateDimension);
    }

    private void registerAndCheckSample(Session session, NewSample newSample)
    {
        // Used once per entry by registerSamples; the consistency check runs on the saved sample,
        // so it sees the persisted state.
        ISampleBO sampleBO = registerSample(session, newSample);
        sampleBO.checkSampleConsistency(); 
    }

    /**
     * A generator counts as valid exactly when it has no invalidation attached. A sample without
     * a generator has nothing to check.
     */
    private boolean isGeneratorValid(Session session, NewSample sample)
    {
        // A sample without a generator code counts as valid.
        String generatedFromCode = sample.getGeneratedFrom();
        if (generatedFromCode == null)
        {
            return true;
        }
        ISampleBO sampleBO = boFactory.createSampleBO(session);
        // The generator is loaded by its code; any attached invalidation makes the new sample
        // unregistrable.
        sampleBO.loadSimpleBySampleCode(generatedFromCode);
        SampleDTO generator = sampleBO.getSample();
        if (generator.getInvalidation() == null)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * Loads the top sample of the given sample (or the sample itself if it has no top sample),
     * enriched with properties.
     */
    private SampleDTO getTopSampleWithProperties(Session session, String sampleCode)
    {
        ISampleBO sampleBO = boFactory.createSampleBO(session);
        // The same business object is reused: loading the top sample replaces the first loaded
        // sample, so enrichment and the returned DTO belong to the top sample when one exists and
        // to the requested sample otherwise.
        sampleBO.loadSimpleBySampleCode(sampleCode);
        SampleDTO s = sampleBO.getSample();
        SampleDTO topSample = s.getTop();
        if (topSample != null)
        {
            sampleBO.loadSimpleBySampleCode(topSample.getCode());
        }
        sampleBO.enrichWithProperties();
        return sampleBO.getSample();
    }

    private Iterable<SampleComponentDTO> getSampleComponents(Session session, Long sampleId,
            boolean enrichMaterials)
    {
        // The component table itself is returned as the Iterable; inhibitor and material property
        // enrichment happens only when the caller asks for it.
        ISampleComponentTable componentTable = boFactory.createSampleComponentTable(session);
        componentTable.loadBySampleID(sampleId);
        if (enrichMaterials)
        {
            componentTable.enrichWithFullInhibitor();
            componentTable.enrichWithMaterialProperties();
        }
        return componentTable;
    }

    private List<SampleComponentDTO> mergeComponents(Session session, List<SampleCriteriaWithId> layoutCriterias, boolean enrichMaterials)
    {
        // Components are appended in the order of the criteria list, and nothing is deduplicated,
        // so a sample appearing twice in the list contributes its components twice.
        List<SampleComponentDTO> result = new ArrayList<SampleComponentDTO>();
        for (SampleCriteriaWithId layoutCriteria : layoutCriterias)
        {
            long sampleId = layoutCriteria.getSampleId();
            Iterable<SampleComponentDTO> components = getSampleComponents(session, sampleId, enrichMaterials);
            addAll(result, components);
        }
        return result;
    }

    /**
     * Copies from a plain Iterable, since Collection.addAll only accepts another Collection.
     */
    private static <T> void addAll(Collection<T> collection, Iterable<T> newElements)
    {
        for (T elem : newElements)
        {
            collection.add(elem);
        }
    }

    //
    // ISampleManager
    //

    @Transactional
    public final String registerDataSet(Session session, ExperimentIdentifier experimentIdentifierOrNull, String sampleCode,
            String procedureTypeCode, ExternalData data) throws UserFailureException
    {
        // All inputs are validated before any database access.
        ParameterChecker.checkIfNotNull(sampleCode, "sample code");
        ParameterChecker.checkProcedureTypeCode(procedureTypeCode);
        ParameterChecker.checkExternalData(data);
        
        IExperimentBO experimentBO = boFactory.createExperimentBO(session);
        // The experiment is located through the identifier or the sample code, both of which are
        // passed on.
        experimentBO.loadByExperimentIdentifierOrSampleCode(experimentIdentifierOrNull, sampleCode);
        ExperimentDTO experimentDTO = experimentBO.getExperiment();
        assert experimentDTO != null : "Experiment can not be null.";

        // A data set cannot be attached to an experiment that has an invalidation.
        if (experimentDTO.getInvalidationId() != null)
        {
            throw new UserFailureException("Data set can not be registered because experiment '"
                    + experimentDTO.getCode() + "' is invalid.");
        }

        IProcedureBO procedureBO = boFactory.createProcedureBO(session);
        procedureBO.loadByExperimentIDAndType(experimentDTO.getId(), procedureTypeCode);
        ProcedureDTO procedure = procedureBO.getProcedure();
        // The first data set of a procedure type in an experiment creates and saves that
        // procedure, so later calls of the same type reuse it.
        if (procedure == null)
        {
            procedureBO.define(experimentDTO.getId(), procedureTypeCode);
            procedureBO.save();
            procedure = procedureBO.getProcedure();
        }

        // A data acquisition procedure type makes the data set a MEASUREMENT, and every other type
        // makes it DERIVED.
        boolean dataAcquisition =
                procedureTypeCode.equals(ProcedureTypeCode.DATA_ACQUISITION.getCode());
        ProcedureDTO dataAcquisitionProcedure;
        if (dataAcquisition)
        {
            dataAcquisitionProcedure = procedure;
        } else
        {
            // For derived data the cell plate is still tied to the experiment's data acquisition
            // procedure, which is only loaded here, never created.
            IProcedureBO acquisitionProcedureBO = boFactory.createProcedureBO(session);
            acquisitionProcedureBO.loadByExperimentIDAndType(experimentDTO.getId(),
                    ProcedureTypeCode.DATA_ACQUISITION.getCode());
            dataAcquisitionProcedure = acquisitionProcedureBO.getProcedure();
        }

        ISampleBO sampleBO = boFactory.createSampleBO(session);
        // The cell plate is found by code or created, bound to the data acquisition procedure's
        // id.
        sampleBO.loadOrCreateSampleForDataSet(sampleCode, dataAcquisitionProcedure.getId());
        SampleDTO cellPlate = sampleBO.getSample();
        assert cellPlate.getProcedureID() != null : "Any cell plate should have been connected to one procedure.";

        IExternalDataBO externalDataBO = boFactory.createExternalDataBO(session);
        IExternalDataDAO.SourceType type =
                dataAcquisition ? IExternalDataDAO.SourceType.MEASUREMENT
                        : IExternalDataDAO.SourceType.DERIVED;
        // The data set belongs to the procedure of the requested type and to the cell plate.
        externalDataBO.define(data, procedure.getId(), cellPlate.getId(), type);
        externalDataBO.save();
        String parentDataSetCode = data.getParentDataSetCode();
        if (parentDataSetCode != null)
        {
            // Linking to a parent happens after save because it needs the new data set's id.
            externalDataBO.linkToParent(parentDataSetCode, externalDataBO.getExternalData().getId());
        }

        // The layout consistency check runs last, after the data set is stored, and can at most
        // send a warning mail.
        checkConsistency(session, experimentDTO, dataAcquisitionProcedure.getId(), sampleBO);

        String dataSetCode = externalDataBO.getExternalData().getCode();
        assert dataSetCode != null : "Data set code not specified.";
        return dataSetCode;
    }

    @Transactional
    public final Sample[] listSamples(Session session, String sampleTypeCode, SampleFilter filter,
            LimitFilter limitFilter, boolean enrichWithRelations) throws UserFailureException
    {
        ParameterChecker.checkIfNotNull(sampleTypeCode, "sample type code");
        ISampleTable sampleTable = boFactory.createSampleTable(session);
        // Properties, the full hierarchy and then parent and top invalidations are loaded in that
        // order onto the table before filtering.
        sampleTable.loadBySampleType(sampleTypeCode, enrichWithRelations);
        sampleTable.enrichWithProperties();
        sampleTable.enrichWithFullHierarchy();
        // The parent and top invalidation is enriched after the hierarchy, which replaces parent
        // and top. SampleValidator may then filter on any of them.
        sampleTable.enrichParentAndTopWithInvalidation();
        List<SampleDTO> samples = sampleTable.getSamples();
        if (filter != null)
        {
            // The filtered view is taken before the limit, so the limit counts only samples that
            // pass the filter.
            samples = FilteredList.decorate(samples, new SampleValidator(filter));
        }
        if (limitFilter != null)
        {
            samples = subList(limitFilter, samples);
        }
        return convertSamples(samples);
    }

    @Transactional
    public final PlateLocation[] getPlateLocations(Session session,
            ExperimentIdentifier experimentIdentifier, MoleculeCriteria moleculeCriteria,
            boolean showInvalidated) throws UserFailureException
    {
        ParameterChecker.checkExperimentIdentifier(experimentIdentifier);
        ParameterChecker.checkMoleculeCriteria(moleculeCriteria);

        // Load the experiment
        IExperimentBO experimentBO = boFactory.createExperimentBO(session);
        experimentBO.loadByExperimentIdentifier(experimentIdentifier, false);
        Long experimentID = experimentBO.getExperiment().getId();
        // Load procedures
        IProcedureTable procedureTable = boFactory.createProcedureTable(session);
        procedureTable.loadByExperimentID(experimentID);
        // Screenable plates must be attached to the procedures before their result samples are
        // collected below.
        procedureTable.enrichWithScreenablePlates();
        // Load the result plates for these procedures
        ISampleTable sampleTable = boFactory.createSampleTable(session);
        for (ProcedureDTO procedure : procedureTable)
        {
            sampleTable.addSamples(procedure.getResultSamples());
        }
        // An experiment whose procedures yield no result sample is rejected instead of returning
        // an empty array.
        if (sampleTable.iterator().hasNext() == false)
        {
            throw UserFailureException.fromTemplate(String.format(
                    "No result sample could be found for experiment code '%s'.",
                    experimentIdentifier));
        }

        // Load the materials that the criteria is referring to
        IMaterialTable materialTable = boFactory.createMaterialTable(session);
        // Materials matching the molecule criteria are loaded, and only those identified as
        // inhibitors are then searched for on the result plates.
        materialTable.loadByMoleculeCriteria(moleculeCriteria);
        // Find the inhibitors among the loaded materials
        Set<MaterialDTO> inhibitors = materialTable.findInhibitors();
        // Find plate locations in result plates that have one of these inhibitors... 
        Collection<PlateLocationDTO> plateLocations =
                sampleTable.findPlateLocationsFor(inhibitors, showInvalidated);
        // and convert them to map-friendly data objects.
        return convert(plateLocations);
    }

    @Transactional
    public final SampleComponentsLayout getSampleMergedLayout(Session session, String sampleCode,
            boolean enrichMaterials) throws UserFailureException
    {
        ParameterChecker.checkIfNotNull(sampleCode, "sample code");

        ISampleBO sampleBO = boFactory.createSampleBO(session);
        sampleBO.loadSimpleBySampleCode(sampleCode);
        // The criteria come from the loaded sample and cover the main sample together with its
        // connected control samples; components of all of them are merged.
        SampleLayoutCriterias layoutCriterias = sampleBO.calculateComponentsLayoutCriterias();
        List<SampleComponentDTO> components =
                mergeComponents(session, layoutCriterias.getAllCriterias(), enrichMaterials);
        return convert(components, layoutCriterias);
    }

    @Transactional
    public void registerSampleWithComponents(Session session, NewSample sample,
            NewSampleComponent[] sampleComponents, String materialBatchCodeOrNull)
    {
        assert sample != null : "Sample not specified.";
        assert sample.getSampleCriteria() != null : "Sample code not specified.";

        // The sample is registered and saved first because its generated id is needed as the owner
        // of the components.
        ISampleBO sampleBO = registerSample(session, sample);

        checkSampleComponents(sample, sampleComponents);

        // Without an explicit batch code, the sample's criteria string is used as the material
        // batch code.
        String materialBatchCode = materialBatchCodeOrNull;
        if (materialBatchCode == null)
        {
            materialBatchCode = sample.getSampleCriteria();
        }

        Long sampleId = sampleBO.getSample().getId();
        ISampleComponentTable sampleComponentTable =
                boFactory.createSampleComponentTable(session);
        sampleComponentTable.defineAndSave(sampleComponents, materialBatchCode, sampleId);
        
        // Consistency is checked only after the components are stored, so the check sees them.
        sampleBO.checkSampleConsistency();  
    }

    @Transactional
    public void registerSamples(Session session, NewSample[] newSamples)
    {
        // Samples are handled in array order; if one has an invalid generator, the exception stops
        // the loop and the earlier registrations in the same transaction are not committed.
        ParameterChecker.checkIfNotNull(newSamples, "sample(s)");
        for (NewSample newSample : newSamples)
        {
            ParameterChecker.checkIfNotNull(newSample, "sample");
            if (isGeneratorValid(session, newSample) == false)
            {
                throw UserFailureException.fromTemplate(
                        "Cannot register plate '%s': plate '%s' is invalid.", newSample.getSampleCriteria(), newSample
                                .getGeneratedFrom());
            }
            registerAndCheckSample(session, newSample);
        }
    }

    @Transactional
    public final SampleGeneration getSampleInfo(Session session, String sampleCode)
            throws UserFailureException
    {
        ParameterChecker.checkIfNotNull(sampleCode, "sample code");

        ISampleBO sampleBO = boFactory.createSampleBO(session);
        sampleBO.loadSimpleBySampleCode(sampleCode);
        // Load generator details we need below.
        sampleBO.enrichWithProperties();
        // Properties and full hierarchy are loaded onto the sample before it is wrapped as the
        // generator.
        sampleBO.enrichWithFullHierarchy();

        SampleDTO generator = sampleBO.getSample();

        assert generator.getSampleType() != null : "Sample type can not be null";

        Long procedureID = generator.getProcedureID();
        SampleTypeCode sampleType = SampleTypeCode.getSampleTypeCode(generator.getSampleType().getCode());
        // Procedure and experiment details are attached only to samples that have a procedure and
        // are not control layouts.
        if (procedureID != null && sampleType.equals(SampleTypeCode.CONTROL_LAYOUT) == false)
        {
            sampleBO.calculateComponentsLayoutConsistency();
            IProcedureBO procedureBO = boFactory.createProcedureBO(session);
            procedureBO.loadByID(procedureID);
            ProcedureDTO procedure = procedureBO.getProcedure();

            IExperimentBO experimentBO = boFactory.createExperimentBO(session);
            experimentBO.loadByProcedureID(procedureID, false);
            procedure.setExperiment(experimentBO.getExperiment());

            generator.setProcedure(procedure);
        }
        // The generated list holds the samples whose generator is this sample's id.
        List<SampleDTO> generated =
                daoFactory.getSampleDAO().listSampleByGeneratedFrom(generator.getId());
        SampleGenerationDTO sampleGenerationDTO = new SampleGenerationDTO(generator, generated);
        return convert(sampleGenerationDTO);
    }

    @Transactional
    public SimpleEntityProperty[] tryToGetPropertiesOfTopSampleRegisteredFor(Session session,
            String sampleCode) throws UserFailureException
    {
        ParameterChecker.checkIfNotNull(sampleCode, "sample code");

        // The group-specific strategy resolves the top sample; when it finds none the method
        // returns null rather than an empty array.
        IScreeningProcessStrategy screeningProcessStrategy =
                createProcessStrategy(session);
        SampleDTO sample =
                screeningProcessStrategy.tryToGetTopSampleRegisteredFor(sampleCode);
        if (sample == null)
        {
            return null;
        } else
        {
            return convert(sample).getProperties();
        }
    }

    /** returns directly assigned or inherited plate dimension*/
    @Transactional
    public PlateDimension getPlateDimension(Session session, String sampleCode)
    {
        // The size comes from the top sample's properties when a top sample exists, and otherwise
        // from the sample's own properties.
        SampleDTO sampleDTO = getTopSampleWithProperties(session, sampleCode);
        Sample sample = convert(sampleDTO);
        return PlateDimensionParser.getPlateDimension(sample.getProperties());
    }

    @Transactional
    public String[] invalidateSamples(Session session, String[] sampleCodes,
            String invalidationReasonOrNull)
    {
        // One invalidation record is created up front and shared by every sample invalidated in
        // this call; it is created even when the code array is empty.
        Long registratorId = getRegistratorId(session);
        IInvalidationDAO invalidationDAO = daoFactory.getInvalidationDAO();
        InvalidationDTO invalidation = new InvalidationDTO(registratorId);
        invalidation.setReason(invalidationReasonOrNull);
        invalidationDAO.createInvalidation(invalidation);

        ISampleTree sampleTree = boFactory.createSampleTree(session);
        for (String sampleCode : sampleCodes)
        {
            // Each code adds that sample and all of its descendants to one tree, which is then
            // invalidated together.
            sampleTree.loadAndAddSampleAndDescendantsByCode(sampleCode);
        }
        // The tree receives the control layout type code along with the invalidation record.
        Collection<SampleDTO> invalidatedSamples =
                sampleTree.invalidate(invalidation, SampleTypeCode.CONTROL_LAYOUT.getCode());
        List<String> codes = new ArrayList<String>();
        // Codes come from what the tree reports as invalidated, which can include descendants
        // beyond the codes passed in.
        for (SampleDTO sampleDTO : invalidatedSamples)
        {
            codes.add(sampleDTO.getCode());
        }
        return codes.toArray(new String[codes.size()]);
    }

    @Transactional
    public List<SampleTypeDTO> listSampleTypes(Session session)
    {
        // Reads the list straight from the DAO without any business object or conversion.
        return daoFactory.getSampleTypeDAO().listSampleTypes();
    }

    /**
     * Property converter handed to BeanUtils; it reaches the outer boFactory, so it can only be
     * created inside a manager instance.
     */
    private class SampleConverter implements BeanUtils.Converter
    {
        private final IEntityPropertiesConverter sampleConverter;

        private final IEntityPropertiesConverter experimentConverter;

        private SampleConverter()
        {
            // Both property converters are built once per SampleConverter, so a single conversion
            // call handles sample and experiment properties with the same pair.
            this.sampleConverter =
                    boFactory.createEntityPropertiesConverter(EntityKind.SAMPLE);
            this.experimentConverter =
                    boFactory.createEntityPropertiesConverter(EntityKind.EXPERIMENT);

        }

        public SimpleEntityProperty[] convertToProperties(SampleDTO entity)
        {
            return sampleConverter.convertProperties(entity);
        }

        public SimpleEntityProperty[] convertToProperties(ExperimentDTO entity)
        {
            return experimentConverter.convertProperties(entity);
        }
    }

  
}
