package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

/**
 * Data struct that links hits from full text search with display information for the client GUI.
 *
 */
public class SearchHitDescription implements Serializable
{
    /**
     * Fixed serialVersionUID; changing the fields incompatibly without changing it breaks reading
     * of older serialized forms.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Entity associated with the hit (ie. Code of an experiment, Sample or Material)
     */
    private String entity;

    /**
     * Human readable description
     */
    private String hitDescription;

    public SearchHitDescription(String entity, String hitDescription)
    {
        this.entity = entity;
        this.hitDescription = hitDescription;
    }

    /**
     * Leaves entity and hitDescription null until the setters fill them.
     */
    public SearchHitDescription()
    { /* For serialization */
    }

    public String getEntity()
    {
        return entity;
    }

    public void setEntity(String entity)
    {
        this.entity = entity;
    }

    public String getHitDescription()
    {
        return hitDescription;
    }

    public void setHitDescription(String hitDescription)
    {
        this.hitDescription = hitDescription;
    }

}
