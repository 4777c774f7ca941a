/*
 * Holds one experiment at a time, obtained by loading it by procedure ID, by identifier within the
 * session's group, or through the screening strategy, or built fresh from a NewExperiment by fill.
 * The enrich methods add related data to that experiment: processing instructions, attachments,
 * material properties, invalidation and properties. save inserts the experiment only after fill
 * has set dataChanged, then writes any attachments queued by addAttachment. Attachment names
 * starting with '$' are stored with the '$' doubled. Stored names with a single leading '$' count
 * as hidden and are filtered out of listings.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.ExperimentFileAttachment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.server.business.BeanUtilsConverters;
import ch.torrivo.cisd.lims.server.business.IScreeningProcessStrategy;
import ch.torrivo.cisd.lims.server.business.ParameterChecker;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentAttachmentDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IExperimentDAO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentFileAttachmentDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentTypeDTO;
import ch.torrivo.cisd.lims.server.dto.FilePropertyDTO;
import ch.torrivo.cisd.lims.server.dto.IInvalidationHolder;
import ch.torrivo.cisd.lims.server.dto.InvalidationDTO;
import ch.torrivo.cisd.lims.server.dto.ProcessingInstructionDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;

/**
 * Default <i>IExperimentBO</i> implementation.
 */
class ExperimentBO extends AbstractBusinessObject implements IExperimentBO
{
    /**
     * A single leading '$' in a stored attachment name marks it as hidden.
     */
    private static final char HIDDEN_EXPERIMENT_PROPERTY_PREFIX_CHARACTER = '$';

    private static final String HIDDEN_EXPERIMENT_PROPERTY_PREFIX =
            Character.toString(HIDDEN_EXPERIMENT_PROPERTY_PREFIX_CHARACTER);

    // if $$MyFile.txt is in the DB then it is not a hidden file and the
    // name should be $MyFile.txt
    private static final String HIDDEN_EXPERIMENT_PROPERTY_PREFIX2 =
            HIDDEN_EXPERIMENT_PROPERTY_PREFIX + HIDDEN_EXPERIMENT_PROPERTY_PREFIX;

    private final IBusinessObjectFactory boFactory;

    private final IScreeningProcessStrategy processStrategy;

    private final IEntityPropertiesConverter entityPropertiesConverter;

    /**
     * The current experiment, read by nearly every method; a load with allowNothingFound set to
     * true and no match leaves it null.
     */
    private ExperimentDTO experiment;

    /**
     * Set only by fill, and cleared by every load and by a successful save, so save inserts a
     * filled experiment once and never re-inserts a loaded one.
     */
    private boolean dataChanged;

    /**
     * Attachments queued by addAttachment with already escaped names; save writes them and then
     * empties the list.
     */
    private List<ExperimentFileAttachmentDTO> attachments = new ArrayList<ExperimentFileAttachmentDTO>();

    ExperimentBO(IDAOFactory daoFactory, IBusinessObjectFactory boFactory,
            IScreeningProcessStrategy processStrategy,
            IEntityPropertiesConverter entityPropertiesConverter, Session session)
    {
        super(daoFactory, session);
        this.boFactory = boFactory;
        this.processStrategy = processStrategy;
        this.entityPropertiesConverter = entityPropertiesConverter;
    }

    /**
     * Needs experiment and its project to be non-null; it is used only to name the experiment in
     * error messages.
     */
    private ExperimentIdentifier createExperimentIdentifier()
    {
        return new ExperimentIdentifier(experiment.getProject().getCode(), experiment.getCode());
    }

    //
    // IExperimentBO
    //

    public ExperimentDTO getExperiment()
    {
        return experiment;
    }

    /**
     * The DAO signals "no row" with EmptyResultDataAccessException; when allowNothingFound is true
     * this leaves experiment null instead of failing.
     */
    public void loadByProcedureID(long procedureID, boolean allowNothingFound)
    {
        try
        {
            experiment = getExperimentDAO().getExperimentByProcedureId(procedureID);
        } catch (EmptyResultDataAccessException e)
        {
            if (allowNothingFound == false)
            {
                throw new UserFailureException("No experiment for procedure " + procedureID
                        + " could be found in the database.");
            }
            experiment = null;
        }
        // Clearing the flag drops any pending fill, so the next save will not insert the loaded
        // experiment.
        dataChanged = false;
    }

    public void loadByExperimentIdentifier(ExperimentIdentifier identifier,
            boolean allowNothingFound)
    {
        ParameterChecker.checkExperimentIdentifier(identifier);

        // The project lookup is outside the try below, so an unknown project code fails even when
        // allowNothingFound is true; only a missing experiment can be tolerated.
        long groupId = session.getGroupId();
        String projectCode = identifier.getProjectCode();
        Long projectId = getProjectDAO().tryFindProjectIdByCode(groupId, projectCode);
        if (projectId == null)
        {
            throw UserFailureException.fromTemplate("No project with code '%s' could be found in "
                    + "the database.", projectCode);
        }
        try
        {
            // Two steps: resolve the experiment ID from group, project and experiment codes, then
            // fetch the experiment together with its registrator, material and project.
            IExperimentDAO experimentDAO = getExperimentDAO();
            String experimentCode = identifier.getExperimentCode();
            Long experimentId =
                    experimentDAO.getExperimentIdByCode(groupId, projectCode, experimentCode);
            experiment = experimentDAO.getExperimentWithRegistratorMaterialProject(experimentId);
        } catch (EmptyResultDataAccessException e)
        {
            if (allowNothingFound == false)
            {
                throw UserFailureException.fromTemplate("No experiment with identifier '%s' "
                        + "could be found in the database.", identifier);
            }
            experiment = null;
        }
        dataChanged = false;
    }

    public void loadByExperimentIdentifierOrSampleCode(ExperimentIdentifier experimentIdentifier,
            String sampleCode)
    {
        // The strategy alone decides how the identifier or the sample code selects the experiment;
        // its result is stored without a null check.
        experiment = processStrategy.getExperiment(experimentIdentifier, sampleCode);
        dataChanged = false;
    }

    /**
     * Builds a new, unsaved experiment. Each reference must resolve: the experiment type by code,
     * the study object by code and type code, and the project by code within the session's group.
     * If any fails, UserFailureException is thrown before dataChanged is set.
     */
    public void fill(NewExperiment newExperiment)
    {
        ParameterChecker.checkIfNotNull(newExperiment, "experiment");

        experiment = convertExperimentBasics(newExperiment);

        String experimentTypeCode = newExperiment.getExperimentTypeCode();
        ExperimentTypeDTO experimentType =
                getExperimentTypeDAO().tryFindExperimentTypeByCode(experimentTypeCode);
        if (experimentType == null)
        {
            throw UserFailureException.fromTemplate("No experiment type with code '%s' could be "
                    + "found in the database.", experimentTypeCode);
        }
        experiment.setExperimentType(experimentType);

        String studyObjectCode = newExperiment.getStudyObjectCode();
        String studyObjectTypeCode = newExperiment.getStudyObjectTypeCode();
        // The material ID resolved from the study object's code and type code is then loaded as
        // the full material for the study object.
        Long materialId =
                MaterialTable.getMaterialId(getMaterialDAO(), studyObjectCode, studyObjectTypeCode);
        experiment.setStudyObject(getMaterialDAO().getMaterialById(materialId));

        long groupId = session.getGroupId();
        String projectCode = newExperiment.getProjectCode();
        try
        {
            experiment.setProject(getProjectDAO().getProject(groupId, projectCode));
        } catch (EmptyResultDataAccessException ex)
        {
            throw UserFailureException.fromTemplate(ex, "No project with code '%s' could be found "
                    + "in the database.", projectCode);
        }
        dataChanged = true;
    }

    /**
     * The registrator ID is looked up once and used both for the new DTO and inside the converter,
     * so the experiment and its property values share one registrator.
     */
    private ExperimentDTO convertExperimentBasics(NewExperiment newExperiment)
    {
        final long registratorId = findRegistratorID();
        ExperimentDTO convertedExperiment = new ExperimentDTO(registratorId);

        BeanUtils.fillBean(ExperimentDTO.class, convertedExperiment, newExperiment,
                new BeanUtils.Converter()
                    {

                        // Turns the NewExperiment's simple properties into EntityPropertyValueDTO
                        // values, converted against its entity type code.
                        public EntityPropertyValueDTO[] convertToProperties(
                                NewExperiment experimentToConvert)
                        {
                            SimpleEntityProperty[] properties =
                                    experimentToConvert.getProperties();
                            String typeCode = experimentToConvert.getEntityType().getCode();
                            return entityPropertiesConverter.convertProperties(properties, typeCode,
                                    registratorId);
                        }
                    });

        return convertedExperiment;
    }

    public void enrichWithProcessingInstructions()
    {
        // Quietly does nothing for no experiment or an unsaved one without an ID, because
        // instructions are loaded by experiment ID.
        if (experiment == null || experiment.getId() == null)
        {
            return;
        }

        IProcessingInstructionTable processingInstructions =
                boFactory.createProcessingInstructionTable(session);
        processingInstructions.loadByExperimentID(experiment.getId());
        List<ProcessingInstructionDTO> instructionList = new ArrayList<ProcessingInstructionDTO>();
        // Copies the iterable table into a list so that it can become an array; an empty table
        // gives an empty array.
        for (ProcessingInstructionDTO instruction : processingInstructions)
        {
            instructionList.add(instruction);
        }
        experiment.setProcessingInstructions(instructionList
                .toArray(new ProcessingInstructionDTO[0]));
    }

    public void enrichWithAttachments()
    {
        // Unlike the other enrich methods, this one requires a loaded experiment with an ID
        // instead of returning quietly.
        assert experiment != null : "Undefined experiment.";

        Long id = experiment.getId();

        assert id != null : "Experiment '" + experiment.getCode() + "' has no ID.";
        List<FilePropertyDTO> list = fetchExperimentAttachments(id);
        experiment.setFileProperties(list.toArray(new FilePropertyDTO[list.size()]));
    }

    /**
     * Filters and unescapes in one pass over the DAO's list, which must be modifiable because
     * hidden entries are removed through the iterator. For example, "$secret" is dropped,
     * "$$notes.txt" is returned as "$notes.txt", and "plain.txt" stays unchanged.
     */
    private List<FilePropertyDTO> fetchExperimentAttachments(long experimentId)
    {
        List<FilePropertyDTO> list =
                getExperimentAttachmentDAO().listExperimentAttachments(experimentId);
        Iterator<FilePropertyDTO> iter = list.iterator();
        while (iter.hasNext())
        {
            final FilePropertyDTO property = iter.next();
            final boolean isHiddenFile = isHiddenFile(property.getFileName());
            if (isHiddenFile)
            {
                iter.remove();
            }
            unescapeFileName(property);
        }
        return list;
    }

    /**
     * Hidden means the name starts with exactly one '$': "$" and "$x" are hidden, but "$$x" is
     * not. fileName must be non-null.
     */
    private boolean isHiddenFile(String fileName)
    {
        if (fileName.startsWith(HIDDEN_EXPERIMENT_PROPERTY_PREFIX)
                && (fileName.length() == 1 || fileName
                        .charAt(1) != HIDDEN_EXPERIMENT_PROPERTY_PREFIX_CHARACTER))
        {
            return true;
        }
        return false;
    }

    /**
     * The caller's name is escaped to match the stored form, and the result is unescaped back. For
     * example, a request for "$data.csv" looks up "$$data.csv" and returns "$data.csv". A version
     * of 0 selects the lookup that takes no version number. Any other value must match a stored
     * version, otherwise UserFailureException is thrown.
     */
    public ExperimentFileAttachmentDTO getExperimentFileAttachment(final String fileName,
            final int version)
    {
        final String escapedFileName = escapeFileName(fileName);
        final IExperimentAttachmentDAO propertyDAO = getExperimentAttachmentDAO();
        final Long id = experiment.getId();
        final ExperimentFileAttachmentDTO propertyDTO;
        if (version == 0)
        {
            propertyDTO = propertyDAO.tryFindExpAttachmentByExpIdAndFileName(id, escapedFileName);
            if (propertyDTO == null)
            {
                throw UserFailureException.fromTemplate("The experiment attachment '%s' does not "
                        + "exist for the experiment '%s'.", fileName, createExperimentIdentifier());
            }
        } else
        {
            propertyDTO =
                    propertyDAO.tryFindExpAttachmentByExpIdAndFileNameAndVersion(id,
                            escapedFileName, version);
            if (propertyDTO == null)
            {
                throw UserFailureException.fromTemplate("The experiment attachment '%s', v%d "
                        + "does not exist for the experiment '%s'.", fileName, version,
                        createExperimentIdentifier());
            }
        }
        unescapeFileName(propertyDTO.getFileProperty());
        return propertyDTO;
    }

    public void addAttachment(ExperimentFileAttachment experimentFileProperty)
    {
        // Only queues the attachment; nothing reaches the database until save.
        ExperimentFileAttachmentDTO propertyDTO =
                new ExperimentFileAttachmentDTO(findRegistratorID());
        BeanUtils.Converter converter = BeanUtilsConverters.getFilePropertyByteConverter();
        BeanUtils.fillBean(ExperimentFileAttachmentDTO.class, propertyDTO,
                experimentFileProperty, converter);
        // Escaping here makes a user name such as "$a" get stored as "$$a", so later listings do
        // not mistake it for a hidden file.
        escapeFileName(propertyDTO.getFileProperty());
        attachments.add(propertyDTO);
    }

    private void escapeFileName(FilePropertyDTO fileProperty)
    {
        if (fileProperty != null)
        {
            final String unescapedFileName = fileProperty.getFileName();
            fileProperty.setFileName(escapeFileName(unescapedFileName));
        }
    }

    /**
     * Doubles a leading '$' and passes null or other names through unchanged. For example, "$a"
     * becomes "$$a" and "$$a" becomes "$$$a". unescapeFileName strips exactly one '$', so each
     * name comes back unchanged.
     */
    private String escapeFileName(String unescapedFileName)
    {
        if (unescapedFileName != null
                && unescapedFileName.startsWith(HIDDEN_EXPERIMENT_PROPERTY_PREFIX))
        {
            return HIDDEN_EXPERIMENT_PROPERTY_PREFIX + unescapedFileName;
        }
        return unescapedFileName;
    }

    /**
     * Strips one character only when the name starts with "$$"; names with a single leading '$'
     * (hidden ones) are left as they are.
     */
    private void unescapeFileName(FilePropertyDTO fileProperty)
    {
        if (fileProperty != null)
        {
            final String escapedFileName = fileProperty.getFileName();
            if (escapedFileName != null
                    && escapedFileName.startsWith(HIDDEN_EXPERIMENT_PROPERTY_PREFIX2))
            {
                fileProperty.setFileName(escapedFileName.substring(1));
            }
        }
    }

    public void save()
    {
        // Order matters: the experiment row goes in before its properties, and both go in before
        // the attachments, which are written against the experiment's ID.
        if (dataChanged)
        {
            try
            {
                getExperimentDAO().createExperiment(experiment);
                getEntityPropertyTypeDAO(EntityKind.EXPERIMENT).createProperties(experiment);
            } catch (DataAccessException ex)
            {
                String projectCode = experiment.getProject().getCode();
                ExperimentIdentifier identifier =
                        new ExperimentIdentifier(projectCode, experiment.getCode());
                // Data access failures go to throwException, with a description that names the
                // experiment by project and experiment code.
                throwException(ex, String.format("Experiment '%s'", identifier));
            }
            dataChanged = false;
        }
        if (attachments.isEmpty() == false)
        {
            IExperimentAttachmentDAO experimentPropertyDAO = getExperimentAttachmentDAO();
            for (ExperimentFileAttachmentDTO property : attachments)
            {
                try
                {
                    // Unboxing the ID needs the experiment to have one by now, either because it
                    // was loaded or because the insert above gave it one.
                    long experimentID = experiment.getId();
                    experimentPropertyDAO.createExperimentAttachment(experimentID, property);
                } catch (DataAccessException e)
                {
                    final String fileName = property.getFileProperty().getFileName();
                    throwException(e, String.format(
                            "Filename '%s' for experiment '%s'",
                            fileName, createExperimentIdentifier()));
                }
            }
            // Emptying the queue only after the loop keeps a repeated save from writing the same
            // attachments twice.
            attachments.clear();
        }
    }

    public final void enrichWithMaterialProperties()
    {
        assert experiment != null : "Undefined experiment.";

        // Properties are filled only when a study object ID is set. Passing EMPTY_ARRAY to toArray
        // still yields a correctly typed array of any length.
        Long materialId = experiment.getStudyObjectID();
        if (materialId != null)
        {
            experiment.getStudyObject().setProperties(
                    getMaterialDAO().listEntityProperties(materialId).toArray(
                            EntityPropertyValueDTO.EMPTY_ARRAY));
        }
    }

    public void invalidateExperiment(String invalidationReasonOrNull)
    {
        assert experiment != null : "Undefined experiment.";

        // The invalidation record is created first, because the experiment is linked to it by its
        // generated ID.
        InvalidationDTO invalidation = new InvalidationDTO(findRegistratorID());
        invalidation.setReason(invalidationReasonOrNull);
        getInvalidationDAO().createInvalidation(invalidation);
        boolean result =
                getExperimentDAO().invalidateExperiment(experiment.getId(), invalidation.getId());
        // A false result from the DAO is taken to mean the experiment was already invalid, which
        // is reported as a user failure.
        if (result == false)
        {
            throw new UserFailureException("Experiment '" + experiment.getCode()
                    + "' is already invalid.");
        }
    }

    public void enrichWithInvalidation()
    {
        if (experiment == null || experiment.getId() == null)
        {
            return;
        }

        // The filler works on sets of holders, so the single experiment is wrapped in a
        // one-element set.
        final Set<IInvalidationHolder> invalidationHolders =
                Collections.<IInvalidationHolder> singleton(experiment);
        InvalidationFiller.fillInvalidationFor(invalidationHolders, getInvalidationDAO());
    }

    /**
     * Does nothing when no experiment is loaded; unlike enrichWithAttachments, it does not require
     * an ID.
     */
    public final void enrichWithProperties()
    {
        if (experiment != null)
        {
            EntityPropertyFiller.fillPropertyFor(experiment, getExperimentDAO());
        }
    }
}
