/*
 * Flattens a search result into one three-column string table: all experiment hits, then all
 * sample hits, then all material hits, one row each. Boundary indexes computed once in the
 * constructor decide which array a row belongs to and its offset there. The first column shows the
 * entity kind, the second the hit's entity and the third its hit description.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.SearchHitDescription;
import ch.torrivo.cisd.lims.base.SearchResult;

/**
 * A default model for search result.
 */
public final class SearchTableModel extends ModalTableModel
{
    private final SearchResult searchResults;

    /**
     * Row at which sample hits begin, equal to the number of experiment hits.
     */
    private final int firstSampleIndex;

    /**
     * Row at which material hits begin, equal to experiment plus sample hit counts.
     */
    private final int firstMaterialIndex;

    private final int rowCount;

    private final String header;

    private static enum ENTITY_TYPE
    {
        EXPERIMENT, SAMPLE, MATERIAL
    }

    public SearchTableModel(SearchResult searchResult, String header, boolean prettyMode)
    {
        super(prettyMode);
        this.searchResults = searchResult;
        // Array lengths are read only here, e.g. 2 experiments, 3 samples and 1 material give
        // firstSampleIndex 2, firstMaterialIndex 5 and rowCount 6.
        firstSampleIndex = searchResults.getExperiments().length;
        firstMaterialIndex = firstSampleIndex + searchResults.getSamples().length;
        rowCount = firstMaterialIndex + searchResults.getMaterials().length;
        this.header = header;
    }

    @Override
    public final int getColumnCount()
    {
        return 3;
    }

    @Override
    public final String getHeader()
    {
        return header;
    }

    @Override
    public final int getRowCount()
    {
        return rowCount;
    }

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        // All three columns hold strings, whatever the index.
        return String.class;
    }

    @Override
    public final String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.ENTITY_TYPE.getName(prettyMode);
            case 1:
                return FieldName.ENTITY.getName(prettyMode);
            case 2:
                return FieldName.HIT_DESCRIPTION.getName(prettyMode);
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex + "' not allowed.");
        }
    }

    @Override
    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        // The kind is chosen by comparing the row with the two boundaries; with the numbers above,
        // row 4 is the sample at offset 4 - 2 = 2 and row 5 the material at offset 0.
        final ENTITY_TYPE type =
                (rowIndex < firstSampleIndex) ? ENTITY_TYPE.EXPERIMENT
                        : (rowIndex < firstMaterialIndex) ? ENTITY_TYPE.SAMPLE : ENTITY_TYPE.MATERIAL;
        SearchHitDescription hitDescription;
        switch (type)
        {
            case EXPERIMENT:
                hitDescription = searchResults.getExperiments()[rowIndex];
                break;
            case SAMPLE:
                hitDescription = searchResults.getSamples()[rowIndex - firstSampleIndex];
                break;
            case MATERIAL:
                hitDescription = searchResults.getMaterials()[rowIndex - firstMaterialIndex];
                break;
            default:
                // Not reachable, since all three constants are handled above.
                throw new Error();
        }
        switch (columnIndex)
        {
            case 0:
                // Shows the constant name, such as "SAMPLE", not a FieldName heading.
                return type.name();
            case 1:
                return hitDescription.getEntity();
            case 2:
                return hitDescription.getHitDescription();
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex + "' not allowed.");
        }
    }
}
