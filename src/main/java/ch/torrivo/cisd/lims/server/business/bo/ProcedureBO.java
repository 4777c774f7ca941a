/*
 * Holds one procedure, which is loaded by ID, looked up by experiment and type, or defined new.
 * The dataChanged flag decides whether save() inserts: define() sets it, and both loaders and
 * save() clear it. Only a defined procedure is therefore ever inserted, and only once. A loader
 * called after define() discards the new procedure.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;
import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;

import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;

/**
 * Business object of one procedure.
 */
final class ProcedureBO extends AbstractProcedureBusinessObject implements IProcedureBO
{
    /**
     * Null until a loader or define() runs. loadByExperimentIDAndType can also reset it to null.
     */
    private ProcedureDTO procedure;

    /**
     * Only when true does save() insert the procedure. Set by define(), cleared by the loaders and
     * by save().
     */
    private boolean dataChanged;

    ProcedureBO(final IDAOFactory daoFactory, final Session session)
    {
        super(daoFactory, session);
    }

    //
    // IProcedureBO
    //

    public final ProcedureDTO getProcedure()
    {
        return procedure;
    }

    public final void loadByID(final long procedureID)
    {
        try
        {
            // A missing row arrives as EmptyResultDataAccessException and becomes a
            // UserFailureException with the ID, keeping the original as its cause.
            procedure = getProcedureDAO().getProcedure(procedureID);
        } catch (EmptyResultDataAccessException ex)
        {
            throw UserFailureException.fromTemplate(ex,
                    "No procedure with id %d could be found in the database.", procedureID);
        }
        dataChanged = false;
    }

    /**
     * Leaves the procedure <code>null</code> if the experiment has no procedure of this type.
     */
    public final void loadByExperimentIDAndType(final long experimentID, final String procedureType)
    {
        procedure =
                getProcedureDAO().tryFindProcedureByExperimentIdAndType(experimentID,
                        procedureType);
        dataChanged = false;
    }

    public final void define(final long experimentID, final String procedureType)
    {
        procedure = new ProcedureDTO();
        procedure.setExperimentID(experimentID);
        // The type DTO carries only its code. Nothing here checks that the code names an existing
        // procedure type.
        final EntityTypeDTO type = new EntityTypeDTO();
        type.setCode(procedureType);
        procedure.setProcedureType(type);
        dataChanged = true;
    }

    //
    // IBusinessObject
    //

    public final void save() throws UserFailureException
    {
        if (dataChanged)
        {
            try
            {
                getProcedureDAO().createProcedure(procedure);
            } catch (DataAccessException ex)
            {
                // Labels the failure, e.g. "Procedure of type 'X' for experiment 7".
                throwException(ex, String.format("Procedure of type '%s' for experiment %d",
                        procedure.getProcedureType().getCode(), procedure.getExperimentID()));
            }
            // Cleared after the insert, so a repeated save() inserts nothing more.
            dataChanged = false;
        }
    }
}
