/*
 * Loads the procedures of one experiment and then runs the inherited per-procedure enrichment on
 * each of them, making one call per procedure for each enrich method. It is read-only: save()
 * always throws.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The procedures of an experiment.
 */
final class ProcedureTable extends AbstractProcedureBusinessObject implements IProcedureTable
{
    /**
     * Empty until loadByExperimentID replaces it. Enriching before that does nothing.
     */
    private List<ProcedureDTO> procedures = new ArrayList<ProcedureDTO>();

    ProcedureTable(final IDAOFactory daoFactory, final Session session)
    {
        super(daoFactory, session);
    }

    //
    // IProcedureTable
    //

    public final void loadByExperimentID(final long experimentID)
    {
        // Replaces the list, so enrichment from before is lost and has to be run again.
        procedures = getProcedureDAO().listProcedures(experimentID);
    }

    public final void enrichWithScreenablePlates()
    {
        for (final ProcedureDTO procedure : procedures)
        {
            enrichWithScreenableSamples(procedure);
        }
    }

    public final void enrichWithScreenablePlatesAndData()
    {
        for (final ProcedureDTO procedure : procedures)
        {
            enrichWithSamplesAndData(procedure);
        }
    }

    public final void enrichWithControlLayout()
    {
        for (final ProcedureDTO procedure : procedures)
        {
            enrichWithControlLayout(procedure);
        }
    }

    //
    // IBusinessObject
    //

    public final void save()
    {
        // Always throws UnsupportedOperationException, so this table must not be passed to code
        // that saves its business objects.
        throw new UnsupportedOperationException("Procedure table can not be saved.");
    }

    //
    // Iterable
    //

    public final Iterator<ProcedureDTO> iterator()
    {
        return procedures.iterator();
    }
}
