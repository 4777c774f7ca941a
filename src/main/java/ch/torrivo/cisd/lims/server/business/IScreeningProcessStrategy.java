package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.server.dto.ExperimentDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

/**
 * The steps of a screening process that may differ from one group to another.
 */
public interface IScreeningProcessStrategy
{
    /**
     * Returns the experiment given by <var>experimentIdentifierOrNull</var> or, if it is
     * <code>null</code>, the experiment that the sample with <var>sampleCode</var> belongs to. The
     * result has its registrator and project.
     */
    public ExperimentDTO getExperiment(ExperimentIdentifier experimentIdentifierOrNull,
            String sampleCode);

    /**
     * Returns the cell plate with <var>sampleCode</var>, linked to the procedure with
     * <var>procedureID</var>; it is created from the procedure's dilution plate if it does not
     * exist yet.
     */
    public SampleDTO getOrCreateCellPlateForDataSet(String sampleCode, long procedureID);

    /**
     * Returns the top sample (or the sample itself if it has none) of the sample with
     * <var>sampleCode</var>, with its properties, or <code>null</code> if there is no such sample.
     */
    public SampleDTO tryToGetTopSampleRegisteredFor(String sampleCode);
}
