package ch.torrivo.cisd.lims.client.commands;

/**
 * A column of a tab file: its name in the header line and its index.
 */
final class TableColumnHeader
{
    private final String name;

    private final int index;

    TableColumnHeader(final String name, final int index)
    {
        this.name = name;
        this.index = index;
    }

    final String getName()
    {
        return name;
    }

    final int getIndex()
    {
        return index;
    }
}
