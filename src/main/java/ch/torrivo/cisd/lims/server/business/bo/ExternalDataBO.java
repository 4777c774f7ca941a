/*
 * Registers one data set. define copies the client's ExternalData into a new DTO and records the
 * procedure, sample and source type; save then inserts the data set once through the external data
 * DAO. save does nothing until define has been called, and after a successful save it does nothing
 * again until the next define. linkToParent stands apart: it writes a parent–child relation
 * between stored data sets at once.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.ExternalData;
import ch.torrivo.cisd.lims.server.business.Session;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IExternalDataDAO;
import ch.torrivo.cisd.lims.server.dto.ExternalDataDTO;
import ch.torrivo.cisd.lims.server.dto.ProcedureDTO;

import org.springframework.dao.DataAccessException;

/**
 * Business object of one data set (external data).
 */
final class ExternalDataBO extends AbstractBusinessObject implements IExternalDataBO
{
    private ExternalDataDTO externalData;

    private Long sampleIDOrNull;

    private IExternalDataDAO.SourceType sourceType;

    /**
     * Only when true does save() insert the data set.
     */
    private boolean dataChanged;

    ExternalDataBO(final IDAOFactory daoFactory, final Session session)
    {
        super(daoFactory, session);
    }

    //
    // IExternalDataBO
    //

    public final ExternalDataDTO getExternalData()
    {
        return externalData;
    }

    /**
     * The data set is produced by the procedure with <var>procedureID</var>; the procedure the
     * client may have given is ignored.
     */
    public final void define(final ExternalData data, final long procedureID,
            final Long sampleIDOrNull, final IExternalDataDAO.SourceType dataSourceType)
    {
        assert data != null : "Unspecified external data.";
        assert dataSourceType != null : "Unspecified source type.";
        // Copies matching bean properties into a fresh DTO. The converter returns null for the
        // procedure, so the client's procedure object is never copied; the procedure ID is set on
        // the next line instead.
        externalData =
                BeanUtils.fillBean(ExternalDataDTO.class, new ExternalDataDTO(), data,
                        new BeanUtils.Converter()
                            {
                                @SuppressWarnings("unused")
                                public ProcedureDTO convertToProcedure(ExternalData source)
                                {
                                    return null;
                                }
                            });
        externalData.setProcedureID(procedureID);
        // The sample ID and source type are kept beside the DTO and reach the DAO only in save.
        this.sampleIDOrNull = sampleIDOrNull;
        this.sourceType = dataSourceType;
        dataChanged = true;
    }

    public final void linkToParent(final String parentCode, final long childID)
    {
        // An unknown parent code is a user failure, while the child ID is passed to the DAO
        // without being checked here.
        final Long parentID = getExternalDataDAO().tryFindExternalDataIdByCode(parentCode);
        if (parentID == null)
        {
            throw UserFailureException.fromTemplate(
                    "No data set with code '%s' could be found in the database.", parentCode);
        }
        getExternalDataDAO().createDataSetRelationship(parentID, childID);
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
                getExternalDataDAO().createExternalData(externalData, sampleIDOrNull, sourceType);
            } catch (DataAccessException ex)
            {
                // A duplicate code yields "Data set '<code>' already exists in the database."; any
                // other failure is rethrown, and in both cases dataChanged stays true.
                throwException(ex, String.format("Data set '%s'", externalData.getCode()));
            }
            dataChanged = false;
        }
    }
}
