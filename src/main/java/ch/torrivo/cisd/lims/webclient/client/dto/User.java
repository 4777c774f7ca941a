/*
 * Holds the logged-in user's name and group code. Only the two-argument constructor sets them,
 * since there are no setters.
 */
package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The user logged in to the web client.
 */
public class User implements IsSerializable
{
    private String userName;

    private String groupCode;

    /**
     * Needed for GWT serialization, and it leaves both fields null.
     */
    public User()
    {
    }

    public User(String userName, String groupCode)
    {
        this.userName = userName;
        this.groupCode = groupCode;
    }

    public String getUserName()
    {
        return userName;
    }

    public String getGroupCode()
    {
        return groupCode;
    }
}
