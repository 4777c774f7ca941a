/*
 * Holds an experiment as listed, together with its property values, as a mutable bean. The
 * project, experiment type and study object each have an id field and an object field, read
 * through the getters below. The experiment type also serves as the entity type of the properties
 * holder.
 */
package ch.torrivo.cisd.lims.server.dto;

import java.util.Date;

/**
 * An experiment as listed. Project, experiment type and study object are known by id, and may be
 * filled in as objects; once an object is set, its id is the one returned.
 */
public class BaseExperimentDTO extends AbstractRegistratorHolderDTO implements ICodeAndIDHolder,
        IEntityPropertiesHolderDTO
{
    private Long id;

    private String code;

    private Long projectID;

    private ProjectDTO project;

    private Long experimentTypeID;

    private ExperimentTypeDTO experimentType;

    private Long studyObjectID;

    private MaterialDTO studyObject;

    private Long invalidationId;

    private Date lastDataSetDate;

    /**
     * Starts as the shared empty array, so a caller that never sets properties still gets a
     * non-null array.
     */
    private EntityPropertyValueDTO[] properties = EntityPropertyValueDTO.EMPTY_ARRAY;

    public BaseExperimentDTO(final Long registratorID)
    {
        super(registratorID);
    }

    public final Long getId()
    {
        return id;
    }

    public final void setId(final Long id)
    {
        this.id = id;
    }

    public final String getCode()
    {
        return code;
    }

    public final void setCode(final String code)
    {
        this.code = code;
    }

    public final Long getProjectID()
    {
        // For example, with projectID 5 and a project of id 9 set, 9 is returned; setting the
        // project back to null makes 5 visible again.
        return project != null ? project.getId() : projectID;
    }

    public final void setProjectID(final Long projectID)
    {
        this.projectID = projectID;
    }

    public final ProjectDTO getProject()
    {
        return project;
    }

    public final void setProject(final ProjectDTO project)
    {
        this.project = project;
    }

    public final Long getExperimentTypeID()
    {
        return experimentType != null ? experimentType.getId() : experimentTypeID;
    }

    public final void setExperimentTypeID(final Long experimentTypeID)
    {
        this.experimentTypeID = experimentTypeID;
    }

    public final ExperimentTypeDTO getExperimentType()
    {
        return experimentType;
    }

    public final void setExperimentType(final ExperimentTypeDTO experimentType)
    {
        this.experimentType = experimentType;
    }

    /**
     * Returns the same object as getExperimentType, exposed as the properties holder's entity
     * type. It stays null until an experiment type object is set, even when only the type id is
     * known.
     */
    public final EntityTypeDTO getEntityType()
    {
        return experimentType;
    }

    public final Long getStudyObjectID()
    {
        return studyObject != null ? studyObject.getId() : studyObjectID;
    }

    public final void setStudyObjectID(final Long studyObjectID)
    {
        this.studyObjectID = studyObjectID;
    }

    public final MaterialDTO getStudyObject()
    {
        return studyObject;
    }

    public final void setStudyObject(final MaterialDTO studyObject)
    {
        this.studyObject = studyObject;
    }

    public final Long getInvalidationId()
    {
        return invalidationId;
    }

    public final void setInvalidationId(final Long invalidationId)
    {
        this.invalidationId = invalidationId;
    }

    public final boolean isInvalidated()
    {
        // Invalidated means only that an invalidation id is set; this class holds no invalidation
        // object.
        return getInvalidationId() != null;
    }

    /**
     * The registration date of the newest data set of the experiment, or <code>null</code>.
     */
    public final Date getLastDataSetDate()
    {
        return lastDataSetDate;
    }

    public final void setLastDataSetDate(final Date lastDataSetDate)
    {
        this.lastDataSetDate = lastDataSetDate;
    }

    public final EntityPropertyValueDTO[] getProperties()
    {
        return properties;
    }

    public final void setProperties(final EntityPropertyValueDTO[] properties)
    {
        // The array is stored as given, not copied, so later changes to it show here; null is
        // accepted too.
        this.properties = properties;
    }
}
