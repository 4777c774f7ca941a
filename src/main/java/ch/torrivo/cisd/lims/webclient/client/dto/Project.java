/*
 * Holds a project's code and the code of its group for the experiment explorer, and the converter
 * fills both.
 */
package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A project of the experiment explorer.
 */
public class Project implements IsSerializable
{
    private String code;

    /**
     * Taken from the project's group, which the converter requires to be present.
     */
    private String groupCode;

    public Project()
    {
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getGroupCode()
    {
        return groupCode;
    }

    public void setGroupCode(String groupCode)
    {
        this.groupCode = groupCode;
    }
}
