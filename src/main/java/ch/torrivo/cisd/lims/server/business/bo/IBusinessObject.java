package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.exceptions.UserFailureException;

/**
 * Interface which all business objects should implement.
 * 
 */
public interface IBusinessObject
{

    /**
     * Saves the business object in a suitable way. Typically, it will result in either an insert
     * (if the object is new) or an update (if the object has been loaded by
     * <code>load...()</code>).
     * 
     * @throws UserFailureException
     *             Thrown if the business object is invalid.
     */
    public void save() throws UserFailureException;
}
