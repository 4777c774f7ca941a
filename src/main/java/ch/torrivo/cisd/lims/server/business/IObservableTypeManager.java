/*
 * Lists the observable types and registers a new one from its code and description; both report
 * problems as UserFailureException.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.ObservableType;

/**
 * Business use cases around observable types.
 */
public interface IObservableTypeManager
{
    public ObservableType[] listObservableTypes() throws UserFailureException;

    public void registerObservableType(String observableTypeCode, String description)
            throws UserFailureException;
}
