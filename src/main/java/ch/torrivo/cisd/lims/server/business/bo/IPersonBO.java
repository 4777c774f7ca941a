package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.server.dto.PersonDTO;

/**
 * Information about the person currently logged in.
 * 
 */
public interface IPersonBO extends IBusinessObject
{
    /**
     * Loads the person logged in to the current session.
     */
    void load();
    
    void define();

    /**
     * Returns the loaded {@link PersonDTO}.
     */
    public PersonDTO getPerson();

    /**
     * Returns the ID of the user logged in to current session.
     */
    public Long getLoggedInUserId();
}
