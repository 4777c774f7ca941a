package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.business.bo.IExperimentBO;
import ch.torrivo.cisd.lims.server.business.bo.ISampleBO;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleDAO;
import ch.torrivo.cisd.lims.server.dto.ExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

/**
 * The screening process in which a cell plate is made from a dilution plate of a master plate.
 * The data sets of an experiment are acquired from cell plates that are inputs of its data
 * acquisition procedure.
 * <p>
 * Business objects are created only when a method needs them: creating a sample or experiment
 * business object creates a strategy, too.
 * </p>
 */
final class ScreeningProcessStrategy implements IScreeningProcessStrategy
{
    private final IDAOFactory daoFactory;

    private final IBusinessObjectFactory boFactory;

    private final Session session;

    ScreeningProcessStrategy(IDAOFactory daoFactory, IBusinessObjectFactory boFactory,
            Session session)
    {
        this.daoFactory = daoFactory;
        this.boFactory = boFactory;
        this.session = session;
    }

    /**
     * Follows the sample and its parents up to the first one that is input of a procedure.
     */
    private final Long tryFindProcedureId(String sampleCode)
    {
        final ISampleDAO sampleDAO = daoFactory.getSampleDAO();
        SampleDTO sample = sampleDAO.tryFindSampleByCode(sampleCode);
        if (sample == null)
        {
            throw UserFailureException.fromTemplate(
                    "No sample with code '%s' could be found in the database.", sampleCode);
        }
        while (sample != null && sample.getProcedureID() == null)
        {
            final Long parentId = sample.getGeneratedFromID();
            sample = parentId == null ? null : sampleDAO.tryFindSampleById(parentId);
        }
        return sample == null ? null : sample.getProcedureID();
    }

    //
    // IScreeningProcessStrategy
    //

    public final ExperimentDTO getExperiment(ExperimentIdentifier experimentIdentifierOrNull,
            String sampleCode)
    {
        final IExperimentBO experimentBO = boFactory.createExperimentBO(session);
        if (experimentIdentifierOrNull != null)
        {
            experimentBO.loadByExperimentIdentifier(experimentIdentifierOrNull, false);
        } else
        {
            ParameterChecker.checkIfNotNull(sampleCode, "sample code");
            final Long procedureId = tryFindProcedureId(sampleCode);
            if (procedureId == null)
            {
                throw UserFailureException.fromTemplate(
                        "Sample '%s' belongs to no experiment.", sampleCode);
            }
            experimentBO.loadByProcedureID(procedureId, false);
        }
        return experimentBO.getExperiment();
    }

    /**
     * A new cell plate is generated from the dilution plate that is input of the procedure, and
     * has the same top (master plate).
     */
    public final SampleDTO getOrCreateCellPlateForDataSet(String sampleCode, long procedureID)
    {
        final ISampleBO sampleBO = boFactory.createSampleBO(session);
        if (daoFactory.getSampleDAO().tryFindSampleByCode(sampleCode) == null)
        {
            sampleBO.loadInputSample(procedureID, SampleTypeCode.DILUTION_PLATE.getCode());
            final SampleDTO dilutionPlate = sampleBO.getSample();
            final Long topId =
                    dilutionPlate.getTopID() == null ? dilutionPlate.getId() : dilutionPlate
                            .getTopID();
            sampleBO.define(sampleCode, SampleTypeCode.CELL_PLATE.getCode(), dilutionPlate,
                    topId, null, procedureID, new SimpleEntityProperty[0]);
            sampleBO.save();
        }
        sampleBO.loadSimpleBySampleCode(sampleCode);
        final SampleDTO cellPlate = sampleBO.getSample();
        if (cellPlate.getProcedureID() == null)
        {
            sampleBO.createSampleInputLinkForProcedure(procedureID);
            cellPlate.setProcedureID(procedureID);
        }
        return cellPlate;
    }

    public final SampleDTO tryToGetTopSampleRegisteredFor(String sampleCode)
    {
        final ISampleDAO sampleDAO = daoFactory.getSampleDAO();
        final SampleDTO sample = sampleDAO.tryFindSampleByCode(sampleCode);
        if (sample == null)
        {
            return null;
        }
        final Long topId = sample.getTopID();
        final ISampleBO sampleBO = boFactory.createSampleBO(session);
        sampleBO.loadSimpleBySampleCode(topId == null ? sampleCode : sampleDAO
                .getSampleCodeById(topId));
        sampleBO.enrichWithProperties();
        return sampleBO.getSample();
    }
}
