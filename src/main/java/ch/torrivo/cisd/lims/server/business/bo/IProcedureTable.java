package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;

/**
 * Represents a procedure table object.
 * 
 */
public interface IProcedureTable extends IBusinessObject, Iterable<ProcedureDTO>
{

    /** Load all procedures belonging to the experiment with <var>experimentID</var>. */
    public void loadByExperimentID(long experimentID);

    /**
     * Enhance the loaded procedures by adding plates information for task <i>screen</i>.
     */
    public void enrichWithScreenablePlates();

    /**
     * Enhance the loaded procedures by adding plates information AND processed data for task
     * <i>screen</i>.
     */
    public void enrichWithScreenablePlatesAndData();

    /**
     * Enhance the loaded procedures by adding the control layout (that is the position of controls
     * on the outermost layer).
     */
    public void enrichWithControlLayout();

}
