package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.parser.IPropertiesSetter;

import java.util.List;

/**
 * Creates for each line of a tab file the {@link IPropertiesSetter} which builds its object from
 * the values of the columns.
 */
interface IDelegatedPropertyObjectFactory<T>
{
    public IPropertiesSetter<T> createObjectSetter(List<TableColumnHeader> columnHeaders);
}
