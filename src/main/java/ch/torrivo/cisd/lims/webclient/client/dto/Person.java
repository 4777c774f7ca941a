package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A person who registered or invalidated something.
 */
public class Person implements IsSerializable
{
    private String userId;

    private String firstName;

    private String lastName;

    private String email;

    public Person()
    {
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String firstName)
    {
        this.firstName = firstName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String lastName)
    {
        this.lastName = lastName;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    /**
     * Returns <code>First Last &lt;email&gt;</code>, the form read by <code>PersonUtils</code>. A
     * person without name shows the user id; the email part is left out when there is none.
     */
    @Override
    public String toString()
    {
        String name = (firstName == null ? "" : firstName) + " " + (lastName == null ? "" : lastName);
        if (name.trim().length() == 0)
        {
            name = userId == null ? "" : userId;
        }
        return email == null || email.length() == 0 ? name.trim() : name.trim() + " <" + email + ">";
    }
}
