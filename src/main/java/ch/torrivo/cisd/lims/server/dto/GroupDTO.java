package ch.torrivo.cisd.lims.server.dto;

import java.io.Serializable;

/**
 * A group (the unit that owns projects). Serializable because the session holds it.
 */
public final class GroupDTO implements Serializable
{
    private static final long serialVersionUID = 1L;

    private Long id;

    private String code;

    public final Long getId()
    {
        return id;
    }

    public final void setId(final Long id)
    {
        this.id = id;
    }

    public final String getCode()
    {
        return code;
    }

    public final void setCode(final String code)
    {
        this.code = code;
    }
}
