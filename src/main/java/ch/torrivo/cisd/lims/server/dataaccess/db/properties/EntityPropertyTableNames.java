package ch.torrivo.cisd.lims.server.dataaccess.db.properties;

import ch.torrivo.cisd.lims.base.properties.EntityKind;

/**
 * The names of the tables and foreign keys that hold the properties of one {@link EntityKind}.
 */
public final class EntityPropertyTableNames
{
    private static final EntityPropertyTableNames EXPERIMENT =
            new EntityPropertyTableNames("experiment_properties", "experiments",
                    "experiment_types", "experiment_type_property_types", "expe_id", "exty_id",
                    "etpt_id");

    private static final EntityPropertyTableNames SAMPLE =
            new EntityPropertyTableNames("sample_properties", "samples", "sample_types",
                    "sample_type_property_types", "samp_id", "saty_id", "stpt_id");

    private static final EntityPropertyTableNames MATERIAL =
            new EntityPropertyTableNames("material_properties", "materials", "material_types",
                    "material_type_property_types", "mate_id", "maty_id", "mtpt_id");

    private final String entityPropertyTableName;

    private final String entityTableName;

    private final String entityTypeTableName;

    private final String entityPropertyTypeTableName;

    private final String entityIDForeignKeyName;

    private final String entityTypeIDForeignKeyName;

    private final String entityPropertyTypeIDForeignKeyName;

    private EntityPropertyTableNames(final String entityPropertyTableName,
            final String entityTableName, final String entityTypeTableName,
            final String entityPropertyTypeTableName, final String entityIDForeignKeyName,
            final String entityTypeIDForeignKeyName,
            final String entityPropertyTypeIDForeignKeyName)
    {
        this.entityPropertyTableName = entityPropertyTableName;
        this.entityTableName = entityTableName;
        this.entityTypeTableName = entityTypeTableName;
        this.entityPropertyTypeTableName = entityPropertyTypeTableName;
        this.entityIDForeignKeyName = entityIDForeignKeyName;
        this.entityTypeIDForeignKeyName = entityTypeIDForeignKeyName;
        this.entityPropertyTypeIDForeignKeyName = entityPropertyTypeIDForeignKeyName;
    }

    /**
     * Returns the names for <var>entityKind</var>.
     */
    public static EntityPropertyTableNames resolve(final EntityKind entityKind)
    {
        switch (entityKind)
        {
            case EXPERIMENT:
                return EXPERIMENT;
            case SAMPLE:
                return SAMPLE;
            case MATERIAL:
                return MATERIAL;
            default:
                throw new IllegalArgumentException("Unknown entity kind " + entityKind);
        }
    }

    /** The table of the property values, e.g. <code>experiment_properties</code>. */
    public String getEntityPropertyTableName()
    {
        return entityPropertyTableName;
    }

    /** The table of the entities, e.g. <code>experiments</code>. */
    public String getEntityTableName()
    {
        return entityTableName;
    }

    /** The table of the entity types, e.g. <code>experiment_types</code>. */
    public String getEntityTypeTableName()
    {
        return entityTypeTableName;
    }

    /**
     * The table assigning property types to entity types, e.g.
     * <code>experiment_type_property_types</code>.
     */
    public String getEntityPropertyTypeTableName()
    {
        return entityPropertyTypeTableName;
    }

    /** The column referring to the entity, e.g. <code>expe_id</code>. */
    public String getEntityIDForeignKeyName()
    {
        return entityIDForeignKeyName;
    }

    /** The column referring to the entity type, e.g. <code>exty_id</code>. */
    public String getEntityTypeIDForeignKeyName()
    {
        return entityTypeIDForeignKeyName;
    }

    /** The column referring to the assignment, e.g. <code>etpt_id</code>. */
    public String getEntityPropertyTypeIDForeignKeyName()
    {
        return entityPropertyTypeIDForeignKeyName;
    }
}
