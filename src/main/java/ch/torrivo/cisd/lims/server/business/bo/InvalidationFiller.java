package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.server.dataaccess.IInvalidationDAO;
import ch.torrivo.cisd.lims.server.dto.IInvalidationHolder;
import ch.torrivo.cisd.lims.server.dto.InvalidationDTO;
import ch.torrivo.cisd.lims.server.dto.SampleDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the invalidations of entities.
 */
final class InvalidationFiller
{
    private InvalidationFiller()
    {
        // Can not be instantiated.
    }

    /**
     * Sets the invalidation of each holder that has an invalidation ID; the others are left
     * unchanged.
     */
    static final void fillInvalidationFor(final Collection<? extends IInvalidationHolder> holders,
            final IInvalidationDAO invalidationDAO)
    {
        final Map<Long, InvalidationDTO> invalidationsById = new HashMap<Long, InvalidationDTO>();
        for (final InvalidationDTO invalidation : invalidationDAO.listInvalidations())
        {
            invalidationsById.put(invalidation.getId(), invalidation);
        }
        for (final IInvalidationHolder holder : holders)
        {
            final Long invalidationId = holder.getInvalidationId();
            if (invalidationId != null)
            {
                holder.setInvalidation(invalidationsById.get(invalidationId));
            }
        }
    }

    /**
     * Sets the invalidation of each sample, of its loaded parent (generatedFrom) and of its loaded
     * top.
     */
    static final void enrichParentAndTopWithInvalidation(final IInvalidationDAO invalidationDAO,
            final SampleDTO... samples)
    {
        final List<IInvalidationHolder> holders = new ArrayList<IInvalidationHolder>();
        for (final SampleDTO sample : samples)
        {
            holders.add(sample);
            if (sample.getGeneratedFrom() != null)
            {
                holders.add(sample.getGeneratedFrom());
            }
            if (sample.getTop() != null)
            {
                holders.add(sample.getTop());
            }
        }
        fillInvalidationFor(holders, invalidationDAO);
    }
}
