/*
 * Serves the experiment use cases by driving business objects from the business object factory and
 * then turning their DTOs into beans with BeanUtils. Reads load an experiment, add its details
 * and, for the plate and data set views, its procedures with filtered plates before converting it
 * with an ExperimentConverter. Registration saves each new experiment first and only then adds its
 * processing instructions and its data acquisition procedure, because both need its id. Each
 * public method is @Transactional, so it runs in one transaction when called through a proxy such
 * as the one TransactionProcessor builds.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.collections.FilteredList;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.BaseExperiment;
import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.base.ExperimentFileAttachment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ExperimentPlatesFilter;
import ch.torrivo.cisd.lims.base.ExperimentType;
import ch.torrivo.cisd.lims.base.MaterialCriteria;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.ProcedureTypeCode;
import ch.torrivo.cisd.lims.base.ProcessingInstruction;
import ch.torrivo.cisd.lims.base.QueryRestriction;
import ch.torrivo.cisd.lims.base.SampleFilter;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.business.bo.IEntityPropertiesConverter;
import ch.torrivo.cisd.lims.server.business.bo.IExperimentBO;
import ch.torrivo.cisd.lims.server.business.bo.IExperimentTable;
import ch.torrivo.cisd.lims.server.business.bo.IProcedureBO;
import ch.torrivo.cisd.lims.server.business.bo.IProcedureTable;
import ch.torrivo.cisd.lims.server.business.bo.IProcessingInstructionTable;
import ch.torrivo.cisd.lims.server.business.bo.IProjectBO;
import ch.torrivo.cisd.lims.server.business.bo.ISampleBO;
import ch.torrivo.cisd.lims.server.business.bo.MaterialTable;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.BaseExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentTypeDTO;
import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

/**
 * A <code>IExperimentManager</code> implementation based on DAOs.
 */
final class ExperimentManager extends AbstractManager implements IExperimentManager
{
    /**
     * Passed on to each processing instruction table in registerExperiments; the constructor
     * asserts it is not null.
     */
    private final IProcessingInstructionValidator processingInstructionValidator;

    ExperimentManager(final IDAOFactory daoFactory,
            final StrategyFactoryProvider strategyProvider,
            final IBusinessObjectFactory boFactory,
            final IProcessingInstructionValidator processingInstructionValidator)
    {
        super(daoFactory, strategyProvider, boFactory);
        assert processingInstructionValidator != null : "Undefined processing instruction validator";
        this.processingInstructionValidator = processingInstructionValidator;
    }

    /**
     * Returns the business object rather than its DTO, so that callers can enrich, change or save
     * the same loaded experiment.
     */
    private final IExperimentBO loadExperiment(Session session,
            ExperimentIdentifier experimentIdentifier)
    {
        final IExperimentBO experimentBO = boFactory.createExperimentBO(session);
        experimentBO.loadByExperimentIdentifier(experimentIdentifier, false);
        return experimentBO;
    }

    private final ExperimentDTO loadExperimentWithDetails(Session session,
            ExperimentIdentifier experimentIdentifier)
    {
        // The enrich steps all work on the one loaded business object, and getExperiment then
        // returns its experiment DTO.
        final IExperimentBO experimentBO = loadExperiment(session, experimentIdentifier);
        experimentBO.enrichWithProperties();
        experimentBO.enrichWithAttachments();
        experimentBO.enrichWithProcessingInstructions();
        experimentBO.enrichWithInvalidation();
        experimentBO.enrichWithMaterialProperties();
        return experimentBO.getExperiment();
    }

    /**
     * Adds the procedures with their plates (and with the data sets of the plates if
     * <var>withData</var>). With <var>filter</var> hiding invalidated plates, a plate is left out
     * if it, its parent or its top is invalidated.
     */
    private final Experiment getExperimentInfoWithProcedures(Session session,
            ExperimentIdentifier experimentIdentifier, ExperimentPlatesFilter filter,
            boolean withData)
    {
        final ExperimentDTO experiment = loadExperimentWithDetails(session, experimentIdentifier);
        final IProcedureTable procedureTable = boFactory.createProcedureTable(session);
        // Uses the database id of the experiment loaded just above, which is why the experiment
        // has to be loaded first.
        procedureTable.loadByExperimentID(experiment.getId());
        // The only difference between the plate view and the data set view is this choice of
        // enrichment.
        if (withData)
        {
            procedureTable.enrichWithScreenablePlatesAndData();
        } else
        {
            procedureTable.enrichWithScreenablePlates();
        }
        procedureTable.enrichWithControlLayout();
        // A null filter counts as not hiding invalidated plates.
        final boolean hideInvalidated = filter != null && filter.isHideInvalidated();
        final SampleValidator validator =
                new SampleValidator(new SampleFilter((String[]) null, false, hideInvalidated));
        final List<ProcedureDTO> procedures = new ArrayList<ProcedureDTO>();
        for (ProcedureDTO procedure : procedureTable)
        {
            // Copies the plates into a new list before filtering them with the validator; the
            // procedure then gets a new array made from the filtered list, replacing its old one.
            final List<SampleDTO> plates =
                    FilteredList.decorate(new ArrayList<SampleDTO>(Arrays.asList(procedure
                            .getResultSamples())), validator);
            procedure.setResultSamples(plates.toArray(new SampleDTO[plates.size()]));
            procedures.add(procedure);
        }
        experiment.setProcedures(procedures.toArray(new ProcedureDTO[procedures.size()]));
        // A fresh converter is built for each call, so it takes its property converters from the
        // current business object factory.
        return BeanUtils.createBean(Experiment.class, experiment, new ExperimentConverter());
    }

    /**
     * Creates the data acquisition procedure of the new experiment, with the given cell plates
     * and control layout as its input samples. Nothing is created if there are none.
     */
    private final void registerDataAcquisition(Session session, ExperimentDTO experiment,
            NewExperiment newExperiment)
    {
        // The cell plates come first and the control layout last: cell plates P1 and P2 with
        // control layout CL give the inputs P1, P2, CL.
        final List<String> inputSampleCodes = new ArrayList<String>();
        if (newExperiment.getCellPlates() != null)
        {
            inputSampleCodes.addAll(Arrays.asList(newExperiment.getCellPlates()));
        }
        if (newExperiment.getControlLayoutCode() != null)
        {
            inputSampleCodes.add(newExperiment.getControlLayoutCode());
        }
        // With no cell plates and no control layout the method returns before any procedure is
        // defined or saved.
        if (inputSampleCodes.isEmpty())
        {
            return;
        }
        final IProcedureBO procedureBO = boFactory.createProcedureBO(session);
        procedureBO.define(experiment.getId(), ProcedureTypeCode.DATA_ACQUISITION.getCode());
        // The procedure is saved before its id is read, and that id is used for every sample link
        // below.
        procedureBO.save();
        final long procedureID = procedureBO.getProcedure().getId();
        for (String sampleCode : inputSampleCodes)
        {
            final ISampleBO sampleBO = boFactory.createSampleBO(session);
            // Each input sample is loaded by its code in its own business object and then linked
            // to the procedure as an input.
            sampleBO.loadSimpleBySampleCode(sampleCode);
            sampleBO.createSampleInputLinkForProcedure(procedureID);
        }
    }

    //
    // IExperimentManager
    //

    @Transactional
    public final Experiment getExperimentInfo(Session session,
            ExperimentIdentifier experimentIdentifier) throws UserFailureException
    {
        // Gives the experiment with its details but without procedures or plates.
        final ExperimentDTO experiment = loadExperimentWithDetails(session, experimentIdentifier);
        return BeanUtils.createBean(Experiment.class, experiment, new ExperimentConverter());
    }

    @Transactional
    public final Experiment getExperimentInfoWithPlates(Session session,
            ExperimentIdentifier experimentIdentifier, ExperimentPlatesFilter filter)
            throws UserFailureException
    {
        // Same as getExperimentInfoWithDatasets except that the plates come without their data
        // sets.
        return getExperimentInfoWithProcedures(session, experimentIdentifier, filter, false);
    }

    @Transactional
    public final Experiment getExperimentInfoWithDatasets(Session session,
            ExperimentIdentifier experimentIdentifier, ExperimentPlatesFilter filter)
            throws UserFailureException
    {
        return getExperimentInfoWithProcedures(session, experimentIdentifier, filter, true);
    }

    @Transactional
    public final ExperimentFileAttachment getExperimentFileAttachment(Session session,
            ExperimentIdentifier experimentIdentifier, String fileName, int version)
            throws UserFailureException
    {
        // Only the file name is checked; the version is passed on unchanged.
        ParameterChecker.checkIfNotNull(fileName, "file name");
        final IExperimentBO experimentBO = loadExperiment(session, experimentIdentifier);
        // FilePropertyByteConverter turns the stored bytes into Base64 text on the bean; null
        // bytes give a null value.
        return BeanUtils.createBean(ExperimentFileAttachment.class, experimentBO
                .getExperimentFileAttachment(fileName, version), BeanUtilsConverters
                .getFilePropertyByteConverter());
    }

    @Transactional
    public final void addExperimentAttachment(Session session,
            ExperimentIdentifier experimentIdentifier, ExperimentFileAttachment attachment)
            throws UserFailureException
    {
        ParameterChecker.checkIfNotNull(attachment, "experiment attachment");
        final IExperimentBO experimentBO = loadExperiment(session, experimentIdentifier);
        // The attachment is added to the loaded experiment, and save then persists the change.
        experimentBO.addAttachment(attachment);
        experimentBO.save();
    }

    @Transactional
    public final BaseExperiment[] listExperiments(Session session,
            QueryRestriction queryRestriction) throws UserFailureException
    {
        ParameterChecker.checkIfNotNull(queryRestriction, "query restriction");
        final String typeCode = queryRestriction.getExperimentTypeCode();
        // An unknown type code is rejected here with a user error: a type code X that is not found
        // in the database makes the call fail instead of going on to load the table.
        if (typeCode != null
                && daoFactory.getExperimentTypeDAO().tryFindExperimentTypeByCode(typeCode) == null)
        {
            throw UserFailureException.fromTemplate(
                    "No experiment type with code '%s' could be found in the database.", typeCode);
        }
        final IExperimentTable experimentTable = boFactory.createExperimentTable(session);
        experimentTable.load(queryRestriction.getExperimentTypeCode(), queryRestriction
                .isSuppressInvalidated());
        // Stays null when the query has no project code and is passed to filterBy as null.
        Long projectID = null;
        final String projectCode = queryRestriction.getProjectCode();
        if (projectCode != null)
        {
            final IProjectBO projectBO = boFactory.createProjectBO(session);
            projectBO.load(projectCode);
            projectID = projectBO.getProject().getId();
        }
        Long studyObjectID = null;
        final MaterialCriteria materialCriteria = queryRestriction.getMaterialCriteria();
        // The study object is looked up only when material criteria with a code are given;
        // otherwise its id stays null.
        if (materialCriteria != null && materialCriteria.getCode() != null)
        {
            // The command line gives the study object's code alone: then any type matches.
            studyObjectID =
                    MaterialTable.getMaterialId(daoFactory.getMaterialDAO(), materialCriteria
                            .getCode(), materialCriteria.getTypeCode());
        }
        // Filtering by project, study object and time interval runs before the enrich steps below.
        experimentTable.filterBy(projectID, studyObjectID, queryRestriction.getTimeInterval());
        experimentTable.enrichWithProjectAndGroup();
        experimentTable.enrichWithRegistrator();
        experimentTable.enrichWithStudyObject();
        experimentTable.enrichWithTypes();
        experimentTable.enrichWithProperties();
        // The ExperimentConverter supplies the property arrays of the experiments and of their
        // study objects during the copy.
        return BeanUtils.createBeanArray(BaseExperiment.class, experimentTable
                .getBaseExperiments(), new ExperimentConverter());
    }

    @Transactional
    public final ExperimentType[] listExperimentTypes() throws UserFailureException
    {
        // An empty list of types gives an empty array.
        final List<ExperimentTypeDTO> types =
                daoFactory.getExperimentTypeDAO().listExperimentTypes();
        return BeanUtils.createBeanList(ExperimentType.class, types).toArray(
                new ExperimentType[types.size()]);
    }

    @Transactional
    public final void registerExperiments(Session session, NewExperiment[] experiments)
            throws UserFailureException
    {
        // Only the array is checked for null, not its elements.
        ParameterChecker.checkIfNotNull(experiments, "experiments");
        for (NewExperiment newExperiment : experiments)
        {
            // A new business object is made for each experiment and saved before its id is used by
            // the instructions and the data acquisition procedure.
            final IExperimentBO experimentBO = boFactory.createExperimentBO(session);
            experimentBO.fill(newExperiment);
            experimentBO.save();
            final ExperimentDTO experiment = experimentBO.getExperiment();
            final ProcessingInstruction[] instructions = newExperiment.getProcessingInstructions();
            // A null or empty array of instructions creates no instruction table.
            if (instructions != null && instructions.length > 0)
            {
                final IProcessingInstructionTable instructionTable =
                        boFactory.createProcessingInstructionTable(session);
                // The validator is handed to the table, which checks the instructions as it is
                // filled.
                instructionTable.fill(experiment.getId(), instructions,
                        processingInstructionValidator);
                instructionTable.save();
            }
            registerDataAcquisition(session, experiment, newExperiment);
        }
    }

    @Transactional
    public final void invalidateExperiment(Session session,
            ExperimentIdentifier experimentIdentifier, String reasonOrNull)
            throws UserFailureException
    {
        final IExperimentBO experimentBO = loadExperiment(session, experimentIdentifier);
        // The reason may be null, as its name says.
        experimentBO.invalidateExperiment(reasonOrNull);
    }

    /**
     * Converts experiments with their properties, those of their plates and of their study
     * objects.
     */
    private final class ExperimentConverter extends MaterialConverter
    {
        /**
         * Together with the material converter it inherits, this converter lets BeanUtils fill in
         * the properties of experiments, of samples such as plates, and of materials such as study
         * objects.
         */
        private final IEntityPropertiesConverter experimentPropertiesConverter;

        private final IEntityPropertiesConverter samplePropertiesConverter;

        private ExperimentConverter()
        {
            experimentPropertiesConverter =
                    boFactory.createEntityPropertiesConverter(EntityKind.EXPERIMENT);
            samplePropertiesConverter = boFactory.createEntityPropertiesConverter(EntityKind.SAMPLE);
        }

        /**
         * Overloads on the DTO type choose which property converter is used.
         */
        public final SimpleEntityProperty[] convertToProperties(BaseExperimentDTO experiment)
        {
            return experimentPropertiesConverter.convertProperties(experiment);
        }

        public final SimpleEntityProperty[] convertToProperties(SampleDTO sample)
        {
            return samplePropertiesConverter.convertProperties(sample);
        }
    }
}
