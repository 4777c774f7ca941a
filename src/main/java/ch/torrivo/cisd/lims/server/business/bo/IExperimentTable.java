package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.TimeInterval;
import ch.torrivo.cisd.lims.server.dto.BaseExperimentDTO;

import java.util.List;

/**
 * Represents experiments.
 * 
 */
public interface IExperimentTable extends IBusinessObject, Iterable<BaseExperimentDTO>
{

    /**
     * Loads experiments for specified <var>experimentTypeCodeOrNull</var> and the group the
     * logged in user belongs to.
     * <p>
     * If <var>experimentTypeCodeOrNull</var> is <code>null</code> all experiments are loaded.
     * </p>
     * 
     * @param suppressInvalid If <code>true</code> deleted/invalid experiments will not be listed.
     */
    public void load(String experimentTypeCodeOrNull, boolean suppressInvalid);

    /**
     * Filters loaded experiments by <var>projectIDOrNull</var>, <var>studyObjectIDOrNull</var>
     * and/or <var>timeIntervalOrNull</var>.
     */
    public void filterBy(Long projectIDOrNull, Long studyObjectIDOrNull,
            TimeInterval timeIntervalOrNull);

    /** Loads projects and groups for loaded experiments. */
    public void enrichWithProjectAndGroup();

    /**
     * Loads registrators for loaded experiments.
     */
    public void enrichWithRegistrator();

    /** Loads study objects for loaded experiments. */
    public void enrichWithStudyObject();
    
    /** Loads properties for loaded experiments. */
    public void enrichWithProperties();

    /** Loads types for loaded experiments. */
    public void enrichWithTypes();

    /** Returns the loaded experiments (without relations). */
    public List<BaseExperimentDTO> getBaseExperiments();
}
