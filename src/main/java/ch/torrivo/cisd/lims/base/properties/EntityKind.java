package ch.torrivo.cisd.lims.base.properties;

/**
 * The kinds of entities that have types and typed properties.
 */
public enum EntityKind
{
    SAMPLE("sample"), EXPERIMENT("experiment"), MATERIAL("material");

    private final String label;

    private EntityKind(final String label)
    {
        this.label = label;
    }

    /**
     * Returns the lower-case label used in messages, e.g. "sample".
     */
    public final String getLabel()
    {
        return label;
    }
}
