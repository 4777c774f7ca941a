package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.lims.base.SearchResult;

/**
 * A manager that works with generic types: used for searching over different entity types.
 */
public interface IGenericManager
{

    /**
     * Search the entities affected by this use case.
     * 
     * @param searchTerm The <var>searchTerm</var> to look for.
     * @return search results.
     */
    public SearchResult search(String searchTerm);

}
