// Stand-in for the sign-in service of the maker (not obtainable): only what this project needs.
package ch.torrivo.cisd.authentication;

import java.io.Serializable;

/**
 * The user the sign-in service has accepted, with the details it knows about the user. Fields
 * the user file leaves out are <code>null</code>.
 */
public final class Principal implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final String userId;

    private final String firstName;

    private final String lastName;

    private final String email;

    public Principal(final String userId, final String firstName, final String lastName,
            final String email)
    {
        this.userId = userId;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public final String getUserId()
    {
        return userId;
    }

    public final String getFirstName()
    {
        return firstName;
    }

    public final String getLastName()
    {
        return lastName;
    }

    public final String getEmail()
    {
        return email;
    }
}
