package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

/**
 * The group a {@link Project} belongs to.
 */
public class Group implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }
}
