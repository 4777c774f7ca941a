package ch.torrivo.cisd.lims.server.dataaccess;

import ch.torrivo.cisd.lims.server.dto.ExternalDataDTO;

import java.util.List;

import org.springframework.dao.DataAccessException;

/**
 * Data access to data sets.
 */
public interface IExternalDataDAO
{
    /**
     * How a data set relates to its sample: measured on it (acquired from it) or derived from it.
     */
    public enum SourceType
    {
        MEASUREMENT, DERIVED
    }

    /**
     * Lists the data sets of the given sample and source type, each with the id of the procedure
     * that produced it, in a modifiable list.
     */
    public List<ExternalDataDTO> listExternalData(long sampleID, SourceType sourceType)
            throws DataAccessException;

    /**
     * Inserts the data set (observable and file format types looked up by code), produced by its
     * procedure and measured on or derived from the sample with <var>sampleIDOrNull</var>
     * according to <var>sourceType</var>, and sets its id.
     */
    public void createExternalData(ExternalDataDTO externalData, Long sampleIDOrNull,
            SourceType sourceType) throws DataAccessException;

    /** Returns the id of the data set with the given code, or <code>null</code>. */
    public Long tryFindExternalDataIdByCode(String code) throws DataAccessException;

    /** Makes the data set with <var>childID</var> a child of the one with <var>parentID</var>. */
    public void createDataSetRelationship(long parentID, long childID) throws DataAccessException;
}
