/*
 * Base for entity data access objects that share property-related SQL. The constructor resolves,
 * from the entity kind, the table and foreign-key names used by that kind. Subclasses pass SQL
 * templates through createPropertiesSql to have those names bound into the placeholders. Two
 * static helpers support queries: one turns a user search pattern into a pattern with % and _
 * wildcards, and the other reads the invalidation column of the current result row.
 */
package ch.torrivo.cisd.lims.server.dataaccess.db;

import ch.torrivo.cisd.common.db.ISequencerHandler;
import ch.torrivo.cisd.common.utilities.Template;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.dataaccess.db.properties.EntityPropertyTableNames;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Abstract data access object for entities.
 */
abstract class AbstractEntityDAO extends AbstractDAO
{

    protected final EntityPropertyTableNames entityPropertyTableNames;

    AbstractEntityDAO(final EntityKind entityKind, final DataSource dataSource,
            final DtoValidatorStore dtoValidatorStore, final ISequencerHandler sequencerHandler)
    {
        super(dataSource, dtoValidatorStore, sequencerHandler);
        entityPropertyTableNames = EntityPropertyTableNames.resolve(entityKind);
    }

    protected String createPropertiesSql(final String sqlTemplate)
    {
        return createPropertiesRelatedSQLStatement(new Template(sqlTemplate));
    }

    protected String createPropertiesRelatedSQLStatement(final Template sqlTemplate)
    {
        // Binding happens on a fresh copy, so the caller's template keeps its placeholders and can
        // be reused for the next statement.
        final Template template = sqlTemplate.createFreshCopy();
        template.attemptToBind("entity_property", entityPropertyTableNames
                .getEntityPropertyTableName());
        template.attemptToBind("entity", entityPropertyTableNames.getEntityTableName());
        template.attemptToBind("entity_type", entityPropertyTableNames.getEntityTypeTableName());
        template.attemptToBind("entity_property_type", entityPropertyTableNames
                .getEntityPropertyTypeTableName());
        template.attemptToBind("fk_entity", entityPropertyTableNames.getEntityIDForeignKeyName());
        template.attemptToBind("fk_entity_type", entityPropertyTableNames
                .getEntityTypeIDForeignKeyName());
        template.attemptToBind("fk_entity_property_type", entityPropertyTableNames
                .getEntityPropertyTypeIDForeignKeyName());
        return template.createText();
    }

    /**
     * Escapes SQL wildcards, maps <code>*</code> and <code>?</code> to their SQL counterparts and
     * surrounds the result with <code>%</code>.
     */
    protected static String createDBSearchString(String searchString)
    {
        // SQL wildcards already in the input are escaped with a backslash first, so the * and ?
        // mapped on the next line become the only active wildcards. Example: "a_b*" becomes
        // "a\_b*", then "a\_b%", and finally "%a\_b%".
        String dbSearchString = searchString.replaceAll("%", "\\\\%").replaceAll("_", "\\\\_");
        dbSearchString = dbSearchString.replaceAll("\\*", "%").replaceAll("\\?", "_");
        // The input must be non-empty, because charAt(0) on an empty string throws
        // StringIndexOutOfBoundsException. A leading or trailing % is added only when it is
        // missing, so "*" maps to "%" and stays that way.
        if (dbSearchString.charAt(0) != '%')
        {
            dbSearchString = "%" + dbSearchString;
        }
        if (dbSearchString.charAt(dbSearchString.length() - 1) != '%')
        {
            dbSearchString = dbSearchString + "%";
        }
        return dbSearchString;
    }

    /**
     * The result set must be positioned on a row that includes an inva_id column. A NULL there
     * counts as valid, and any value counts as invalid.
     */
    protected static boolean isEntityInvalid(ResultSet rs) throws SQLException
    {
        // The value read is discarded: getLong returns 0 for SQL NULL, so only wasNull tells
        // whether inva_id is set.
        rs.getLong("inva_id");
        if (rs.wasNull())
        {
            return false;
        } else
        {
            return true;
        }
    }

}
