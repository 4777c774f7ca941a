package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.collections.TableMap;
import ch.torrivo.cisd.lims.server.dto.ExternalDataDTO;
import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;
import ch.torrivo.cisd.lims.server.util.KeyExtractorFactory;

import java.util.List;

/**
 * Sets the producing procedures of data sets.
 */
final class ProcedureFiller
{
    private ProcedureFiller()
    {
        // Can not be instantiated.
    }

    /**
     * Sets on each data set the procedure among <var>procedures</var> whose ID is its procedure
     * ID.
     */
    static final void fillProcedureFor(final List<ExternalDataDTO> externalData,
            final List<ProcedureDTO> procedures)
    {
        final TableMap<Long, ProcedureDTO> proceduresById =
                new TableMap<Long, ProcedureDTO>(procedures, KeyExtractorFactory
                        .getProcedureByIdKeyExtractor());
        for (final ExternalDataDTO data : externalData)
        {
            final Long procedureID = data.getProcedureID();
            if (procedureID != null)
            {
                data.setProcedure(proceduresById.tryGet(procedureID));
            }
        }
    }
}
