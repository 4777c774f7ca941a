package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.business.Session;

/**
 * Factory for {@link IBusinessObject}.
 * 
 */
public interface IBusinessObjectFactory
{

    /**
     * Returns a new {@link IMaterialTable} associated with specified <var>session</var>.
     */
    public IMaterialTable createMaterialTable(Session session);

    /**
     * Returns a new {@link IExperimentTable} associated with specified <var>session</var>.
     */
    public IExperimentTable createExperimentTable(Session session);

    /**
     * Returns a new {@link IExperimentBO} associated with specified <var>session</var>.
     */
    public IExperimentBO createExperimentBO(Session session);

    /**
     * Returns a new {@link IProcedureTable} associated with specified <var>session</var>.
     */
    public IProcedureTable createProcedureTable(Session session);

    /** Creates a new procedure business object associated with specified <var>session</var>. */
    public IProcedureBO createProcedureBO(Session session);

    /**
     * Creates a new external data business object associated with specified
     * <var>session</var>.
     */
    public IExternalDataBO createExternalDataBO(Session session);

    /** Creates a new sample business object associated with specified <var>session</var>. */
    public ISampleBO createSampleBO(Session session);

    /**
     * Returns a new {@link IBasicSampleBO} associated with specified <var>session</var>.
     */
    public IBasicSampleBO createBasicSampleBO(Session session);

    /**
     * Returns a new {@link ISampleTable} associated with specified <var>session</var>.
     */
    public ISampleTable createSampleTable(Session session);

    /**
     * Returns a new {@link ISampleTree} associated with specified <var>session</var>.
     * 
     */
    public ISampleTree createSampleTree(Session session);

    /**
     * Returns a new {@link ISampleComponentTable} associated with specified <var>session</var>.
     * 
     */
    public ISampleComponentTable createSampleComponentTable(Session session);

    /**
     * Returns a new {@link IProjectBO} associated with specified <var>session</var>.
     */
    public IProjectBO createProjectBO(Session session);

    /**
     * Returns a new {@link IPersonBO} associated with specified <var>session</var>.
     */
    public IPersonBO createPersonBO(Session session);

    /**
     * Returns a new {@link IEntityPropertiesConverter} for an entity specified by
     * <var>entityKind</var>.
     */
    public IEntityPropertiesConverter createEntityPropertiesConverter(EntityKind entityKind);

    /**
     * Returns a new {@link IEntityPropertiesBO} for an entity having specified <var>entityKind</var>
     * and associated with specified <var>session</var>.
     */
    public IEntityPropertiesBO createEntityPropertiesBO(EntityKind entityKind, Session session);

    /**
     * Returns a new {@link IPropertyTypeTable} associated with specified <var>session</var>.
     */
    public IPropertyTypeTable createPropertyTypeTable(Session session);

    /**
     * Returns a new {@link IEntityPropertyTypeTable} associated with specified <var>session</var>.
     */
    public IEntityPropertyTypeTable createEntityPropertyTypeTable(Session session);

    /**
     * Returns a new {@link IProcessingInstructionTable} associated with specified <var>session</var>.
     */
    public IProcessingInstructionTable createProcessingInstructionTable(Session session);

}
