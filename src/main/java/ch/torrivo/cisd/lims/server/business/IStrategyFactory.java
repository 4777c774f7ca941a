package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;

/**
 * Creates the screening process strategy that a group follows.
 */
public interface IStrategyFactory
{
    /**
     * Returns a new strategy working with the given factories for the given <var>session</var>.
     */
    public IScreeningProcessStrategy createScreeningProcessStrategy(IDAOFactory daoFactory,
            IBusinessObjectFactory boFactory, Session session);
}
