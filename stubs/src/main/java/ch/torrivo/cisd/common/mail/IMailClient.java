// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.mail;

import ch.torrivo.cisd.common.exceptions.EnvironmentFailureException;

/**
 * Sends mails.
 */
public interface IMailClient
{
    /**
     * Sends a mail with <var>subject</var> and <var>content</var> to <var>recipient</var>.
     * 
     * @throws EnvironmentFailureException if the mail can not be sent.
     */
    public void sendMessage(String subject, String content, String recipient)
            throws EnvironmentFailureException;
}
