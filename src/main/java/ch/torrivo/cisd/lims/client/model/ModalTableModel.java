package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.client.table.AbstractTableModel;

/**
 * Abstract table model that has a mode, <i>pretty</i> or <i>code</i>, which influences how fields
 * are presented to the user.
 * 
 */
abstract class ModalTableModel extends AbstractTableModel
{

    /**
     * Defines if the pretty mode is used. In the pretty mode the columns of tables have user labels
     * instead of codes that normal mode tables use.
     */
    protected final boolean prettyMode;

    /**
     * Package-private, so only models in this package can extend it. The mode is fixed for the
     * model's lifetime.
     */
    ModalTableModel(boolean prettyMode)
    {
        this.prettyMode = prettyMode;
    }
}
