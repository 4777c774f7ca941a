package ch.torrivo.cisd.lims.base.properties;

/**
 * The data types a property type can have. The simple form is the code users write and the
 * database holds (e.g. "VARCHAR").
 */
public enum EntityDataType
{
    VARCHAR, INTEGER, REAL, TIMESTAMP, BOOLEAN, DATE, VOCABULARY;

    /**
     * Returns the user-facing code of this data type.
     */
    public final String createSimple()
    {
        return name();
    }

    /**
     * Returns the data type with the given user-facing code.
     * 
     * @throws IllegalArgumentException if <var>simpleCode</var> is <code>null</code> or unknown.
     */
    public final static EntityDataType createFromSimple(final String simpleCode)
    {
        if (simpleCode == null)
        {
            throw new IllegalArgumentException("Unspecified data type code.");
        }
        return valueOf(simpleCode);
    }
}
