/*
 * Builds one entity-properties holder from named column values, as the IPropertiesSetter used by a
 * parser. Each setProperty call first lets the subclass claim the column through
 * setSpecificProperty. A column the subclass does not claim is matched case-insensitively against
 * the schema's property codes, normalized by data type and stored in an EntityProperties.
 * getConstructedObject checks the subclass's mandatory columns and the schema's mandatory
 * properties, then creates the holder and copies the properties into it. All setProperty calls
 * must therefore come before getConstructedObject.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.parser.IPropertiesSetter;
import ch.torrivo.cisd.lims.base.IEntityPropertiesHolder;
import ch.torrivo.cisd.lims.base.properties.EntityDataType;
import ch.torrivo.cisd.lims.base.properties.EntityProperties;
import ch.torrivo.cisd.lims.base.properties.EntityPropertySchema;
import ch.torrivo.cisd.lims.base.properties.EntityPropertyValue;
import ch.torrivo.cisd.lims.base.properties.IEntityPropertiesSchema;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Converter implementation that expects a IEntityPropertiesSchema.
 * 
 * @param <E> The object type to convert data into.
 */
abstract class AbstractPropertiesSetter<E extends IEntityPropertiesHolder> implements
        IPropertiesSetter<E>
{

    /**
     * Fallback input patterns, tried after the canonical format and ordered from most to least
     * precise.
     */
    private static final SimpleDateFormat SECONDS_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private static final SimpleDateFormat MINUTES_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static final SimpleDateFormat DAYS_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Maps each property code in lower case to the schema name it came from, so a column header
     * matches its property regardless of case.
     */
    private final Map<String, String> lowerCaseCodeToCodeMap;

    private final IEntityPropertiesSchema schema;

    private final EntityProperties properties;

    AbstractPropertiesSetter(IEntityPropertiesSchema schema)
    {
        assert schema != null : "Unspecified entity properties schema.";
        lowerCaseCodeToCodeMap = new LinkedHashMap<String, String>();
        // If two codes differ only in case, the later one in getAllNames order overwrites the
        // earlier one in this map.
        for (String name : schema.getAllNames())
        {
            EntityPropertySchema propertySchema = schema.getPropertySchema(name);
            lowerCaseCodeToCodeMap.put(propertySchema.getCode().toLowerCase(), name);
        }
        this.schema = schema;
        this.properties = new EntityProperties(schema);
    }

    protected abstract E createEntityPropertiesHolder();

    /**
     * Returns the columns this setter needs besides the schema's properties; with
     * <var>onlyMissing</var> only those still without a value.
     */
    protected List<String> getMandatorySpecificColumns(boolean onlyMissing)
    {
        // The default declares no extra columns, so checkSpecificMandatoryConstraints passes
        // unless a subclass overrides this.
        return Collections.emptyList();
    }

    protected void checkSpecificMandatoryConstraints()
    {
        // Asks only for columns still lacking a value; if any remain, the whole conversion fails
        // and the message lists them.
        final List<String> missingColumns = getMandatorySpecificColumns(true);
        if (missingColumns.isEmpty() == false)
        {
            throw new UserFailureException("No value for mandatory column(s) " + missingColumns
                    + ".");
        }
    }

    /**
     * Sets the property of the object being converted denoted by <var>name</var> to <var>value</var>
     * 
     * @return True if the <var>name</var> of the property related to the passed value has been
     *         found. This is useful when setting properties for which related setters are exceptional.
     */
    protected abstract boolean setSpecificProperty(String name, String value);

    private final void checkMandatoryConstraint()
    {
        // Specific columns are checked before schema properties, so a missing specific column is
        // reported ahead of any missing property.
        checkSpecificMandatoryConstraints();
        checkPropertiesMandatoryConstraint();
    }

    private final void checkPropertiesMandatoryConstraint()
    {
        for (String name : schema.getAllNames())
        {
            EntityPropertySchema propertySchema = schema.getPropertySchema(name);
            // Only mandatory properties without a value fail; optional properties may stay unset.
            if (propertySchema.getIsMandatory() && properties.hasProperty(name) == false)
            {
                throw new UserFailureException("No entity property value for '" + name + "'.");
            }
        }
    }

    /**
     * Returns a normalized value for untyped data values.
     */
    private final static String tryNormalizeValue(final String name,
            final String valueOrNull, final IEntityPropertiesSchema schema)
    {
        // A null value passes through unchanged, so a blank input reaches the properties as null
        // without being parsed.
        if (valueOrNull == null)
        {
            return valueOrNull;
        }
        final EntityDataType dataType = schema.getPropertySchema(name).getDataTypeCode();
        // Dates are rewritten to the canonical form and vocabulary terms are upper-cased, so "red"
        // is stored as "RED". Values of every other data type are kept exactly as given.
        if (dataType.equals(EntityDataType.DATE))
        {
            return normalizeDate(valueOrNull);
        } else if (dataType.equals(EntityDataType.VOCABULARY))
        {
            return valueOrNull.toUpperCase();
        } else
        {
            return valueOrNull;
        }
    }

    private final static String normalizeDate(final String untypedDate)
    {
        String normalizedDate = null;
        // The formats are tried in this order and the first successful parse wins. A more precise
        // pattern therefore takes precedence over a shorter one that would also accept the same
        // text.
        final SimpleDateFormat[] formats =
                new SimpleDateFormat[]
                    { EntityPropertyValue.CANONICAL_DATE_FORMAT, SECONDS_DATE_FORMAT,
                            MINUTES_DATE_FORMAT, DAYS_DATE_FORMAT };
        for (SimpleDateFormat dateFormat : formats)
        {
            normalizedDate = tryNormalizeDate(untypedDate, dateFormat);
            if (normalizedDate != null)
            {
                return normalizedDate;
            }
        }
        // Reached only when every format rejects the value; the exception message lists all four
        // patterns.
        throw createIncorrectDateFormatException(untypedDate, formats);
    }

    private final static UserFailureException createIncorrectDateFormatException(
            final String dateCandidate, final SimpleDateFormat[] formats)
    {
        final String availFormatsDesc = createFormatsDescription(formats);
        return UserFailureException.fromTemplate(
                "Date value '%s' has improper format. The proper formats are: %s.",
                dateCandidate, availFormatsDesc);
    }

    private final static String createFormatsDescription(SimpleDateFormat[] formats)
    {
        final StringBuffer sb = new StringBuffer();
        // Joins the patterns with ", " between them, with no separator before the first entry, so
        // three formats give "a, b, c".
        for (int i = 0; i < formats.length; i++)
        {
            if (i != 0)
            {
                sb.append(", ");
            }
            sb.append(formats[i].toPattern());
        }
        return sb.toString();
    }

    private final static String tryNormalizeDate(final String untypedDate,
            final SimpleDateFormat dateFormat)
    {
        try
        {
            final Date date = dateFormat.parse(untypedDate);
            // A parsed date is rendered again in the canonical untyped form, so each accepted
            // input format yields the same stored string for the same moment.
            return EntityPropertyValue.createDate(date).tryGetUntypedValue();
        } catch (ParseException e)
        {
            // Null tells normalizeDate that this format did not match, so it moves on to the next
            // one.
            return null;
        }
    }

    //
    // IPropertiesSetter
    //

    public final E getConstructedObject()
    {
        // Validation comes first, so no holder is created for incomplete input.
        checkMandatoryConstraint();
        final E constructed = createEntityPropertiesHolder();
        constructed.setProperties(properties.createSimple());
        return constructed;
    }

    public final void setProperty(String name, String value)
    {
        // Blank values, including whitespace-only ones, become null before they reach either the
        // subclass or the schema lookup.
        String valueOrNull = StringUtils.isBlank(value) ? null : value;
        final String nameInLowerCase = name.toLowerCase();
        // The subclass receives the lower-cased name. Returning true ends handling, so a claimed
        // column is never also stored as a schema property.
        boolean successful = setSpecificProperty(nameInLowerCase, valueOrNull);
        if (successful)
        {
            return;
        }
        String propertyName = lowerCaseCodeToCodeMap.get(nameInLowerCase);
        // A column name that the subclass does not claim and that matches no schema code fails the
        // whole conversion, and the message keeps the name's original case.
        if (propertyName == null)
        {
            throw new UserFailureException("Unknown column name '" + name + "'.");
        }
        valueOrNull = tryNormalizeValue(propertyName, valueOrNull, schema);
        properties.setProperty(propertyName, valueOrNull);
    }

}
