package ch.torrivo.cisd.lims.base.util;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.PlateDimension;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the size of a plate among its properties: the property {@link #PLATE_GEOMETRY} whose
 * value ends with <code>&lt;rows&gt;X&lt;columns&gt;</code>, e.g. "384_WELLS_16X24".
 */
public final class PlateDimensionParser
{
    /** The code of the property that gives the plate geometry. */
    public static final String PLATE_GEOMETRY = "PLATE_GEOMETRY";

    private static final Pattern DIMENSION_PATTERN =
            Pattern.compile("(\\d+)X(\\d+)$", Pattern.CASE_INSENSITIVE);

    private PlateDimensionParser()
    {
        // Can not be instantiated.
    }

    /**
     * Returns the plate size given by <var>properties</var>.
     * 
     * @throws UserFailureException if there is no plate geometry property or its value gives no
     *             size.
     */
    public final static PlateDimension getPlateDimension(final SimpleEntityProperty[] properties)
    {
        if (properties != null)
        {
            for (final SimpleEntityProperty property : properties)
            {
                if (PLATE_GEOMETRY.equals(property.getCode()))
                {
                    return parse(property.getUntypedValue());
                }
            }
        }
        throw UserFailureException.fromTemplate("The plate has no property '%s'.",
                PLATE_GEOMETRY);
    }

    private final static PlateDimension parse(final String valueOrNull)
    {
        final Matcher matcher =
                DIMENSION_PATTERN.matcher(valueOrNull == null ? "" : valueOrNull);
        if (matcher.find())
        {
            final int rows = Integer.parseInt(matcher.group(1));
            final int columns = Integer.parseInt(matcher.group(2));
            if (rows > 0 && columns > 0)
            {
                return new PlateDimension(rows, columns);
            }
        }
        throw UserFailureException.fromTemplate(
                "Plate geometry '%s' does not end with <rows>X<columns>, e.g. '384_WELLS_16X24'.",
                valueOrNull);
    }
}
