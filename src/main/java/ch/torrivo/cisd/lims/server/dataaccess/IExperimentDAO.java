package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.base.SearchHitDescription;
import ch.torrivo.cisd.lims.server.dto.BaseExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.ExperimentDTO;

import java.util.Collection;
import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to experiments.
 */
public interface IExperimentDAO extends IEntityPropertiesHolderDAO
{
    /**
     * Inserts the experiment (with its type, study object and project set) and sets its id.
     */
    public void createExperiment(ExperimentDTO experiment) throws DataAccessException;

    /**
     * Returns the id of the experiment with the given code in the given project of the given
     * group. Throws {@link org.springframework.dao.EmptyResultDataAccessException} if there is
     * none.
     */
    public long getExperimentIdByCode(long groupId, String projectCode, String code)
            throws DataAccessException;

    /**
     * Returns the experiment with its registrator, study object, project and group. Throws
     * {@link org.springframework.dao.EmptyResultDataAccessException} if there is none.
     */
    public ExperimentDTO getExperimentWithRegistratorMaterialProject(long experimentID)
            throws DataAccessException;

    /**
     * Returns the experiment of the procedure with the given id, with its registrator, type and
     * project. Throws {@link org.springframework.dao.EmptyResultDataAccessException} if there is
     * none.
     */
    public ExperimentDTO getExperimentByProcedureId(long procedureID) throws DataAccessException;

    /**
     * Lists the experiments of the given group.
     */
    public List<BaseExperimentDTO> listBaseExperiments(long groupId, boolean suppressInvalid)
            throws DataAccessException;

    /**
     * Lists the experiments of the given type in the given group.
     */
    public List<BaseExperimentDTO> listBaseExperiments(long groupId, long experimentTypeID,
            boolean suppressInvalid) throws DataAccessException;

    /**
     * Lists the experiments of all groups.
     */
    public List<BaseExperimentDTO> listBaseExperiments(boolean suppressInvalid)
            throws DataAccessException;

    /**
     * Links the experiment to the invalidation. Returns <code>false</code> if the experiment does
     * not exist or is already invalid.
     */
    public boolean invalidateExperiment(long experimentID, long invalidationID)
            throws DataAccessException;

    /**
     * Returns one hit for each experiment whose properties, code, registrator or registration date
     * match the search string (with wildcards <code>*</code> and <code>?</code>).
     */
    public Collection<SearchHitDescription> searchForExperiments(String searchString)
            throws DataAccessException;
}
