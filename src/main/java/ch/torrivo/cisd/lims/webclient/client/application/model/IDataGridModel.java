package ch.torrivo.cisd.lims.webclient.client.application.model;

import com.gwtext.client.widgets.grid.ColumnConfig;

/**
 * Describes how the objects of a grid are shown: its columns and the values of each row.
 */
public interface IDataGridModel
{
    /** @return the names of the record fields, in the order of {@link #getValues(Object)}. */
    public String[] getFieldNames();

    /** @return the columns, left to right; each shows one of the fields. */
    public ColumnConfig[] getColumnConfigs();

    /** @return the field values of the row showing <var>object</var>. */
    public Object[] getValues(Object object);
}
