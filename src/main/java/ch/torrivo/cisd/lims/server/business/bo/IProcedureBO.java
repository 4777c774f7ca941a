package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;

/**
 * Represents a procedure object.
 * 
 */
public interface IProcedureBO extends IBusinessObject
{

    /** Returns the procedure kept by this procedure business object. */
    public ProcedureDTO getProcedure();

    /** Load the procedure specified by <var>procedureID</var>. */
    public void loadByID(long procedureID);

    /**
     * Load the procedure specified by <var>experimentID</var> and <var>procedureType</var>.
     */
    public void loadByExperimentIDAndType(long experimentID, String procedureType);

    /**
     * Defines a new procedure which is connected to experiment specified by <var>experimentID</var>.
     * <var>procedureType</var> identifies the type of the procedure.
     */
    public void define(long experimentID, String procedureType);

}
