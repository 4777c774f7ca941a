/*
 * Answers a free-text search by querying the experiment, sample and material DAOs of the inherited
 * DAO factory in turn with the same term. The three hit collections are converted to arrays and
 * packed into one SearchResult in that order. The search term is passed on unaltered.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.lims.base.SearchHitDescription;
import ch.torrivo.cisd.lims.base.SearchResult;
import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;

import java.util.Collection;

/**
 * Business logic for generic queries. Based on information from the data access layer, higher
 * objects are created and returned.
 */
public class GenericManager extends AbstractManager implements IGenericManager
{
    GenericManager(IDAOFactory daoFactory, StrategyFactoryProvider strategyProvider,
            IBusinessObjectFactory boFactory)
    {
        super(daoFactory, strategyProvider, boFactory);
    }

    //
    // IGenericManager
    //

    public SearchResult search(String searchTerm)
    {
        // The three queries run one after another; an exception from any of them aborts the whole
        // search, and no partial result is returned.
        Collection<SearchHitDescription> experiments =
                daoFactory.getExperimentDAO().searchForExperiments(searchTerm);
        Collection<SearchHitDescription> samples =
                daoFactory.getSampleDAO().searchForSamples(searchTerm);
        Collection<SearchHitDescription> materials =
                daoFactory.getMaterialDAO().searchForMaterials(searchTerm);
        return new SearchResult(toArray(experiments), toArray(samples), toArray(materials));
    }

    /**
     * The target array is sized to the collection, so toArray fills and returns that array. An
     * empty collection gives a zero-length array, and a null collection throws
     * NullPointerException.
     */
    private static SearchHitDescription[] toArray(Collection<SearchHitDescription> results)
    {
        return results.toArray(new SearchHitDescription[results.size()]);
    }

}
