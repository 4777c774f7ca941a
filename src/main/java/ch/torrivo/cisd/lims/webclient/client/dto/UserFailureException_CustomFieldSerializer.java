package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.gwt.user.client.rpc.SerializationStreamWriter;

/**
 * Sends a {@link UserFailureException} as its message only. Without it, GWT-RPC reads the message
 * field of <code>java.lang.Throwable</code> by reflection, which Java 17 refuses unless the server
 * runs with <code>--add-opens java.base/java.lang=ALL-UNNAMED</code>.
 */
public final class UserFailureException_CustomFieldSerializer
{
    private UserFailureException_CustomFieldSerializer()
    {
    }

    public static UserFailureException instantiate(SerializationStreamReader reader)
            throws SerializationException
    {
        return new UserFailureException(reader.readString());
    }

    public static void deserialize(SerializationStreamReader reader, UserFailureException instance)
    {
    }

    public static void serialize(SerializationStreamWriter writer, UserFailureException instance)
            throws SerializationException
    {
        writer.writeString(instance.getMessage());
    }
}
