package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.ExternalData;
import ch.torrivo.cisd.lims.server.dataaccess.IExternalDataDAO;
import ch.torrivo.cisd.lims.server.dto.ExternalDataDTO;

/**
 * A <i>business object</i> which represents the parent-child relations of some external object.
 * 
 */
public interface IExternalDataBO extends IBusinessObject
{
    /**
     * Returns the external data held by this business object.
     */
    public ExternalDataDTO getExternalData();

    /**
     * Initializes datafile for later saving.
     * 
     * @param externalData Specifies the file. Must not be <code>null</code>.
     * @param procedureID Procedure producing the data file.
     * @param sampleIDOrNull Sample of the data file. Can be <code>null</code>.
     * @param sourceType How to load the file.
     */
    void define(ExternalData externalData, long procedureID, Long sampleIDOrNull,
            IExternalDataDAO.SourceType sourceType);

    /**
     * Adds a parent child relation to <var>childID</var> specified by <var>parentCode</var>.
     */
    public void linkToParent(String parentCode, long childID);

}
