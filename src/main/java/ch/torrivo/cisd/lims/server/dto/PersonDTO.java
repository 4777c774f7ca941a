/*
 * Holds a person's database id, user id, first and last name and email as mutable fields that are
 * null until set. Unlike most classes here, it has no registrator and takes no constructor
 * arguments.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * A person known to the LIMS, identified by its user id.
 */
public final class PersonDTO
{
    private Long id;

    /**
     * A text identifier, kept apart from the numeric database id in id.
     */
    private String userId;

    private String firstName;

    private String lastName;

    private String email;

    public final Long getId()
    {
        return id;
    }

    public final void setId(final Long id)
    {
        this.id = id;
    }

    public final String getUserId()
    {
        return userId;
    }

    public final void setUserId(final String userId)
    {
        this.userId = userId;
    }

    public final String getFirstName()
    {
        return firstName;
    }

    public final void setFirstName(final String firstName)
    {
        this.firstName = firstName;
    }

    public final String getLastName()
    {
        return lastName;
    }

    public final void setLastName(final String lastName)
    {
        this.lastName = lastName;
    }

    public final String getEmail()
    {
        return email;
    }

    public final void setEmail(final String email)
    {
        this.email = email;
    }
}
