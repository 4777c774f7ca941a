/*
 * Hands out screening process strategies: each call builds a new ScreeningProcessStrategy around
 * the DAO factory, business object factory and session passed in.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;

/**
 * Creates the {@link ScreeningProcessStrategy}: master plate, dilution plate, cell plate.
 */
public final class ScreeningStrategyFactory implements IStrategyFactory
{

    //
    // IStrategyFactory
    //

    public final IScreeningProcessStrategy createScreeningProcessStrategy(IDAOFactory daoFactory,
            IBusinessObjectFactory boFactory, Session session)
    {
        return new ScreeningProcessStrategy(daoFactory, boFactory, session);
    }
}
