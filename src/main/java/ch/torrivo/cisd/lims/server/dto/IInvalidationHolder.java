package ch.torrivo.cisd.lims.server.dto;

/**
 * An entity that may be invalidated: the id of its invalidation, and the invalidation once loaded.
 */
public interface IInvalidationHolder
{
    /**
     * Returns <code>null</code> when the entity is valid.
     */
    public Long getInvalidationId();

    public void setInvalidation(InvalidationDTO invalidation);
}
