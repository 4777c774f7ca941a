package ch.torrivo.cisd.lims.webclient.client.application.utils;

/**
 * Reads a person given in the form <code>First Last &lt;email&gt;</code>, the email part being
 * optional.
 */
public final class PersonUtils
{
    private PersonUtils()
    {
    }

    /** @return the name part of <var>person</var>, without the email. */
    public static final String parseName(final String person)
    {
        final int index = person.indexOf('<');
        return (index < 0 ? person : person.substring(0, index)).trim();
    }

    /** @return the email of <var>person</var>, or <code>null</code> if it has none. */
    public static final String parseEmail(final String person)
    {
        final int start = person.indexOf('<');
        final int end = person.indexOf('>', start + 1);
        if (start < 0 || end < 0)
        {
            return null;
        }
        final String email = person.substring(start + 1, end).trim();
        return email.length() == 0 ? null : email;
    }
}
