package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.base.properties.EntityKind;

/**
 * Gives the data access objects.
 */
public interface IDAOFactory
{
    public IExperimentDAO getExperimentDAO();

    public IExperimentAttachmentDAO getExperimentAttachmentDAO();

    public IExperimentTypeDAO getExperimentTypeDAO();

    public IProjectDAO getProjectDAO();

    public IPersonDAO getPersonDAO();

    public IMaterialDAO getMaterialDAO();

    public IMaterialBatchDAO getMaterialBatchDAO();

    public ISampleDAO getSampleDAO();

    public ISampleTypeDAO getSampleTypeDAO();

    public ISampleComponentDAO getSampleComponentDAO();

    public IProcedureDAO getProcedureDAO();

    public IProcessingInstructionDAO getProcessingInstructionDAO();

    public IExternalDataDAO getExternalDataDAO();

    public IInvalidationDAO getInvalidationDAO();

    public IPropertyTypeDAO getPropertyTypeDAO();

    public IVocabularyDAO getVocabularyDAO();

    public IObservableTypeDAO getObservableTypeDAO();

    public IFileFormatTypeDAO getFileFormatTypeDAO();

    /**
     * Returns the DAO of the types of the given entity kind.
     */
    public IEntityTypeDAO getEntityTypeDAO(EntityKind entityKind);

    /**
     * Returns the DAO of the property type assignments and property values of the given entity
     * kind.
     */
    public IEntityPropertyTypeDAO getEntityPropertyTypeDAO(EntityKind entityKind);
}
