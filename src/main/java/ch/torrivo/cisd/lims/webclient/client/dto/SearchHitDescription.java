package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * One hit of a search: the code of the entity found and a description of the hit.
 */
public class SearchHitDescription implements IsSerializable
{
    private String entity;

    private String hitDescription;

    public SearchHitDescription()
    {
    }

    public SearchHitDescription(String entity, String hitDescription)
    {
        this.entity = entity;
        this.hitDescription = hitDescription;
    }

    public String getEntity()
    {
        return entity;
    }

    public String getHitDescription()
    {
        return hitDescription;
    }
}
