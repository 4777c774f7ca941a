/*
 * Holds a user's id, first name, last name and email; persons sort by user id alone, so two
 * persons with the same id but different names compare as equal.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;

public class Person implements Comparable<Person>, Serializable
{
    private static final long serialVersionUID = 1L;

    private String userId;

    private String firstName;

    private String lastName;

    private String email;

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

    public int compareTo(Person o)
    {
        // Null-safe via commons-lang, so a null user id sorts before any non-null one; a null
        // argument o itself throws NullPointerException.
        return ObjectUtils.compare(userId, o.getUserId());
    }
}
