/*
 * Builds up a procedure DTO with the samples it took as inputs and the external data attached to
 * them. enrichWithSamplesAndData sets the result samples, which exclude control-layout plates and
 * carry their hierarchy and invalidation, then reads them back to attach measurement and derived
 * data. enrichWithControlLayout separately sets the input samples to only the control-layout
 * plates.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IExternalDataDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IProcedureDAO;
import ch.torrivo.cisd.lims.server.dataaccess.ISampleDAO;
import ch.torrivo.cisd.lims.server.dto.ExternalDataDTO;
import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

import java.util.List;

/**
 * Abstract base class for procedure business objects.
 */
abstract class AbstractProcedureBusinessObject extends AbstractBusinessObject
{

    AbstractProcedureBusinessObject(IDAOFactory daoFactory, Session session)
    {
        super(daoFactory, session);
    }

    /**
     * Order matters: enrichSamplesWithData iterates procedure.getResultSamples(), which only
     * enrichWithScreenableSamples sets; reversed, it would see whatever result samples the DTO
     * held before.
     */
    protected final void enrichWithSamplesAndData(ProcedureDTO procedure)
    {
        enrichWithScreenableSamples(procedure);
        enrichSamplesWithData(procedure);
    }

    protected final void enrichWithScreenableSamples(ProcedureDTO procedure)
    {
        final ISampleDAO sampleDAO = getSampleDAO();
        List<SampleDTO> samples = listScreenablePlates(sampleDAO, procedure.getId());
        // Hierarchy is filled on the list first; the invalidation filler then gets the same sample
        // objects as an array, and the list is converted again to become the result samples.
        SampleHierarchyFiller.enrichWithFullHierarchy(samples, sampleDAO);
        InvalidationFiller.enrichParentAndTopWithInvalidation(getInvalidationDAO(), samples
                .toArray(SampleDTO.EMPTY_ARRAY));
        procedure.setResultSamples(samples.toArray(SampleDTO.EMPTY_ARRAY));
    }

    protected final void enrichWithControlLayout(ProcedureDTO procedure)
    {
        List<SampleDTO> controlLayoutPlates = getControlLayoutPlates(procedure.getId());
        procedure.setInputSamples(controlLayoutPlates.toArray(SampleDTO.EMPTY_ARRAY));
    }

    private void enrichSamplesWithData(ProcedureDTO procedure)
    {
        IProcedureDAO procedureDAO = getProcedureDAO();
        // The experiment's procedures are listed once here and shared by every sample and both
        // source types, rather than queried per sample.
        List<ProcedureDTO> allProcedures = procedureDAO.listProcedures(procedure.getExperimentID());
        for (SampleDTO sample : procedure.getResultSamples())
        {
            enrichSampleWithData(sample, allProcedures);
        }
    }

    /**
     * Two queries per sample, one for MEASUREMENT and one for DERIVED data, each stored on the
     * sample as an array.
     */
    private void enrichSampleWithData(SampleDTO sample, List<ProcedureDTO> allProcedures)
    {
        IExternalDataDAO externalDataDAO = getExternalDataDAO();
        Long sampleId = sample.getId();
        List<ExternalDataDTO> list =
                listExternalData(sampleId, IExternalDataDAO.SourceType.MEASUREMENT,
                        externalDataDAO, allProcedures);
        sample.setMeasurementData(list.toArray(ExternalDataDTO.EMPTY_ARRAY));
        list =
                listExternalData(sampleId, IExternalDataDAO.SourceType.DERIVED, externalDataDAO,
                        allProcedures);
        sample.setDerivedData(list.toArray(ExternalDataDTO.EMPTY_ARRAY));
    }

    /**
     * Passes the listed data with the experiment's procedures to ProcedureFiller and returns that
     * same list.
     */
    private List<ExternalDataDTO> listExternalData(Long sampleId,
            IExternalDataDAO.SourceType sourceType, IExternalDataDAO externalDataDAO,
            List<ProcedureDTO> allProcedures)
    {
        List<ExternalDataDTO> list = externalDataDAO.listExternalData(sampleId, sourceType);
        ProcedureFiller.fillProcedureFor(list, allProcedures);
        return list;
    }

    private final List<SampleDTO> getControlLayoutPlates(long procedureId)
    {
        return getSampleDAO().listSamplesAsInputs(procedureId, SampleTypeCode.CONTROL_LAYOUT.getCode());
    }

    private final List<SampleDTO> listScreenablePlates(ISampleDAO sampleDAO, long procedureId)
    {
        List<SampleDTO> screenablePlates = sampleDAO.listSamplesAsInputs(procedureId);
        return stripControlLayoutSamples(screenablePlates);
    }

    /**
     * Removes in place and returns the given list. Example with types [CL, CL, other]: at i=0 the
     * first is removed and i goes to -1 then 0; the second, now at 0, is removed; at i=0 again
     * "other" stays, giving [other].
     */
    private List<SampleDTO> stripControlLayoutSamples(List<SampleDTO> screenablePlates)
    {
        for (int i = 0; i < screenablePlates.size(); i++)
        {
            assert screenablePlates.get(i) != null;
            assert screenablePlates.get(i).getSampleType() != null;
            if (SampleTypeCode.CONTROL_LAYOUT.getCode().equals(
                    screenablePlates.get(i).getSampleType().getCode()))
            {
                screenablePlates.remove(i);
                // Stay on this index, the next element has moved into it.
                i--;
            }
        }
        return screenablePlates;
    }

}
