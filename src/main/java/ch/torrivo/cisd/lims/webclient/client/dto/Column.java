package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A column of a table: its title and its values, top to bottom.
 */
public class Column implements IsSerializable
{
    private String title;

    private String[] values;

    public Column()
    {
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String[] getValues()
    {
        return values;
    }

    public void setValues(String[] values)
    {
        this.values = values;
    }
}
