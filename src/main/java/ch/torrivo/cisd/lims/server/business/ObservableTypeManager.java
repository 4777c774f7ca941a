/*
 * Lists and registers observable types through the observable type DAO taken from the inherited
 * factory, with each public method marked @Transactional. Listing copies the DAO's DTOs into
 * ObservableType beans and returns them as an array. Registering builds a DTO from the given code
 * and description, inserts it, and turns an integrity violation into a user failure that names the
 * code.
 */
package ch.torrivo.cisd.lims.server.business;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.ObservableType;
import ch.torrivo.cisd.lims.server.business.bo.IBusinessObjectFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.ObservableTypeDTO;

import java.util.List;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.transaction.annotation.Transactional;

final class ObservableTypeManager extends AbstractManager implements
        IObservableTypeManager
{

    /**
     * Hands all three collaborators to AbstractManager, which supplies the daoFactory field used
     * by both methods.
     */
    ObservableTypeManager(final IDAOFactory daoFactory,
            final StrategyFactoryProvider strategyProvider,
            final IBusinessObjectFactory boFactory)
    {
        super(daoFactory, strategyProvider, boFactory);
    }

    @Transactional
    public ObservableType[] listObservableTypes()
    {
        // The DAO list's size also sizes the target array passed to toArray.
        final List<ObservableTypeDTO> list =
                daoFactory.getObservableTypeDAO().listObservableTypes();
        // Converts each DTO into an ObservableType bean; an empty DAO list yields an empty array.
        return BeanUtils.createBeanList(ObservableType.class, list).toArray(
                new ObservableType[list.size()]);
    }

    @Transactional
    public void registerObservableType(final String observableTypeCode,
            final String observableTypeDescription)
    {
        // Only the code is checked; a null description is stored as given.
        ParameterChecker.checkIfNotNull(observableTypeCode, "observable type code");
        // Only code and description are set on the new DTO; no id is assigned here.
        final ObservableTypeDTO observableType = new ObservableTypeDTO();
        observableType.setCode(observableTypeCode);
        observableType.setDescription(observableTypeDescription);
        try
        {
            // The translated UserFailureException keeps the Spring exception as its cause.
            daoFactory.getObservableTypeDAO().createType(observableType);
        } catch (DataIntegrityViolationException ex)
        {
            // Every DataIntegrityViolationException from the insert is reported as a duplicate
            // code, whatever constraint actually failed.
            throw UserFailureException.fromTemplate(ex,
                    "Observable type with code '%s' already exists in the database.",
                    observableTypeCode);
        }
    }

}
