package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.server.dataaccess.IPersonDAO;
import ch.torrivo.cisd.lims.server.dto.AbstractRegistratorHolderDTO;
import ch.torrivo.cisd.lims.server.dto.PersonDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets the registrators of entities from their registrator IDs.
 */
public final class RegistratorFiller
{
    private RegistratorFiller()
    {
        // Can not be instantiated.
    }

    /**
     * Sets the registrator of each holder that has a registrator ID, loading all persons with one
     * query.
     */
    public static final void fillRegistratorsFor(final List<? extends AbstractRegistratorHolderDTO> holders,
            final IPersonDAO personDAO)
    {
        final Map<Long, PersonDTO> personsById = new HashMap<Long, PersonDTO>();
        for (final PersonDTO person : personDAO.listPersons())
        {
            personsById.put(person.getId(), person);
        }
        for (final AbstractRegistratorHolderDTO holder : holders)
        {
            final Long registratorID = holder.getRegistratorID();
            if (registratorID != null)
            {
                holder.setRegistrator(personsById.get(registratorID));
            }
        }
    }
}
