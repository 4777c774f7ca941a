/*
 * Lists and registers file format types through the DAO factory inherited from AbstractManager.
 * Both public methods carry @Transactional, so each runs in one transaction when called through a
 * proxy such as the one TransactionProcessor builds. Registering turns the code and description
 * into an EntityTypeDTO and reports a database integrity violation as a UserFailureException about
 * an existing code.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.FileFormatType;
import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;

import java.util.List;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.transaction.annotation.Transactional;

/**
 * A <code>IFileFormatTypeManager</code> implementation based on DAOs.
 */
final class FileFormatTypeManager extends AbstractManager implements
        IFileFormatTypeManager
{

    FileFormatTypeManager(final IDAOFactory daoFactory,
            final StrategyFactoryProvider strategyProvider,
            final IBusinessObjectFactory boFactory)
    {
        // The superclass asserts that daoFactory and boFactory are not null; strategyProvider is
        // stored unchecked.
        super(daoFactory, strategyProvider, boFactory);
    }

    @Transactional
    public FileFormatType[] listFileFormatTypes()
    {
        final List<EntityTypeDTO> list =
                daoFactory.getFileFormatTypeDAO().listFileFormatTypes();
        // Converts each DTO into a FileFormatType bean; an empty DAO list yields an empty array.
        return BeanUtils.createBeanList(FileFormatType.class, list).toArray(
                new FileFormatType[list.size()]);
    }

    @Transactional
    public void registerFileFormatType(final String fileFormatTypeCode,
            final String fileFormatTypeDescription)
    {
        // Only the code is checked, so the description may be null.
        ParameterChecker.checkIfNotNull(fileFormatTypeCode, "file format type code");
        final EntityTypeDTO fileFormatType = new EntityTypeDTO();
        fileFormatType.setCode(fileFormatTypeCode);
        fileFormatType.setDescription(fileFormatTypeDescription);
        // Every DataIntegrityViolationException from createType is reported as a duplicate code,
        // and the original exception is kept as the cause.
        try
        {
            daoFactory.getFileFormatTypeDAO().createType(fileFormatType);
        } catch (DataIntegrityViolationException ex)
        {
            throw UserFailureException.fromTemplate(ex,
                    "File format type with code '%s' already exists in the database.",
                    fileFormatTypeCode);
        }
    }

}
