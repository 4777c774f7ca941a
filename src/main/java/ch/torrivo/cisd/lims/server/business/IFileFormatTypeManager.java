/*
 * Lists the file format types and registers a new one from its code and description; both report
 * problems as UserFailureException.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.FileFormatType;

/**
 * Business use cases around file format types.
 */
public interface IFileFormatTypeManager
{
    public FileFormatType[] listFileFormatTypes() throws UserFailureException;

    public void registerFileFormatType(String fileFormatTypeCode, String description)
            throws UserFailureException;
}
