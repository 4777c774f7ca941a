package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A failure the server reports to the web client; its message is shown to the user.
 */
public class UserFailureException extends Exception implements IsSerializable
{
    private static final long serialVersionUID = 1L;

    public UserFailureException()
    {
    }

    public UserFailureException(String message)
    {
        super(message);
    }
}
