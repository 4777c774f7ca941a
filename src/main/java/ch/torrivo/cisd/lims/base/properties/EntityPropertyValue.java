package ch.torrivo.cisd.lims.base.properties;

import ch.torrivo.cisd.common.exceptions.UserFailureException;

import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A typed property value: a <code>String</code> (VARCHAR, VOCABULARY), <code>Long</code>
 * (INTEGER), <code>Double</code> (REAL), <code>Boolean</code> (BOOLEAN) or <code>Date</code>
 * (DATE, TIMESTAMP), or <code>null</code>. As text, dates are written in
 * {@link #CANONICAL_DATE_FORMAT}.
 */
public final class EntityPropertyValue
{
    /**
     * The one text form of dates, e.g. "2008-01-02 10:30:00 +0100". Not thread-safe: this class
     * only uses copies of it.
     */
    public static final SimpleDateFormat CANONICAL_DATE_FORMAT =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");

    private final Serializable valueOrNull;

    private EntityPropertyValue(final Serializable valueOrNull)
    {
        this.valueOrNull = valueOrNull;
    }

    public final static EntityPropertyValue createDate(final Date date)
    {
        return new EntityPropertyValue(date);
    }

    public final static EntityPropertyValue createFromSimple(final SimpleEntityProperty property)
    {
        return new EntityPropertyValue(property.getValue());
    }

    /**
     * Checks <var>untypedValueOrNull</var> against the data type of <var>schema</var> and, if the
     * schema knows the terms of its vocabulary, against these terms (ignoring case).
     * 
     * @throws UserFailureException if the value does not fit.
     */
    final static EntityPropertyValue createFromUntyped(final EntityPropertySchema schema,
            final String untypedValueOrNull) throws UserFailureException
    {
        if (untypedValueOrNull == null)
        {
            return new EntityPropertyValue(null);
        }
        final EntityDataType dataType = schema.getDataTypeCode();
        try
        {
            switch (dataType)
            {
                case INTEGER:
                    return new EntityPropertyValue(Long.valueOf(untypedValueOrNull));
                case REAL:
                    return new EntityPropertyValue(Double.valueOf(untypedValueOrNull));
                case BOOLEAN:
                    return new EntityPropertyValue(parseBoolean(untypedValueOrNull));
                case DATE:
                case TIMESTAMP:
                    return new EntityPropertyValue(parseDate(untypedValueOrNull));
                case VOCABULARY:
                    checkTerm(schema, untypedValueOrNull);
                    return new EntityPropertyValue(untypedValueOrNull);
                default:
                    return new EntityPropertyValue(untypedValueOrNull);
            }
        } catch (final IllegalArgumentException ex)
        {
            // NumberFormatException is an IllegalArgumentException.
            throw UserFailureException.fromTemplate(
                    "Value '%s' of property '%s' is not of type %s%s.", untypedValueOrNull, schema
                            .getCode(), dataType.createSimple(),
                    isDate(dataType) ? " (format " + CANONICAL_DATE_FORMAT.toPattern() + ")" : "");
        }
    }

    private final static boolean isDate(final EntityDataType dataType)
    {
        return dataType == EntityDataType.DATE || dataType == EntityDataType.TIMESTAMP;
    }

    private final static Boolean parseBoolean(final String value)
    {
        if ("true".equalsIgnoreCase(value) == false && "false".equalsIgnoreCase(value) == false)
        {
            throw new IllegalArgumentException(value);
        }
        return Boolean.valueOf(value);
    }

    /** Parses the whole text, strictly, in the canonical format. */
    private final static Date parseDate(final String value)
    {
        final SimpleDateFormat format = (SimpleDateFormat) CANONICAL_DATE_FORMAT.clone();
        format.setLenient(false);
        final ParsePosition position = new ParsePosition(0);
        final Date date = format.parse(value, position);
        if (date == null || position.getIndex() != value.length())
        {
            throw new IllegalArgumentException(value);
        }
        return date;
    }

    private final static void checkTerm(final EntityPropertySchema schema, final String value)
    {
        final String[] termsOrNull = schema.getVocabularyTerms();
        if (termsOrNull == null)
        {
            return;
        }
        for (final String term : termsOrNull)
        {
            if (term.equalsIgnoreCase(value))
            {
                return;
            }
        }
        throw UserFailureException.fromTemplate(
                "Value '%s' of property '%s' is not a term of the vocabulary '%s'.", value, schema
                        .getCode(), schema.getPropertyType().getVocabularyCode());
    }

    /** Returns the typed value, or <code>null</code>. */
    final Serializable tryGetValue()
    {
        return valueOrNull;
    }

    /**
     * Returns the value as text (dates in {@link #CANONICAL_DATE_FORMAT}), or <code>null</code>.
     */
    public final String tryGetUntypedValue()
    {
        if (valueOrNull == null)
        {
            return null;
        } else if (valueOrNull instanceof Date)
        {
            return ((SimpleDateFormat) CANONICAL_DATE_FORMAT.clone()).format((Date) valueOrNull);
        } else
        {
            return valueOrNull.toString();
        }
    }
}
