package ch.torrivo.cisd.lims.server.dataaccess.db;

/**
 * Converts codes between the business layer and the database. Codes are stored upper case, so a
 * code given in any case finds its row.
 */
public final class CodeConverter
{
    private CodeConverter()
    {
        // Can not be instantiated.
    }

    /**
     * Returns the database form of <var>codeOrNull</var>, or <code>null</code> if it is
     * <code>null</code>.
     */
    public static String tryToDatabase(final String codeOrNull)
    {
        if (codeOrNull == null)
        {
            return null;
        }
        return codeOrNull.toUpperCase();
    }

    /**
     * Returns the business layer form of <var>codeOrNull</var> read from the database (the code as
     * it is stored), or <code>null</code> if it is <code>null</code>.
     */
    public static String tryToBusinessLayer(final String codeOrNull)
    {
        return codeOrNull;
    }
}
