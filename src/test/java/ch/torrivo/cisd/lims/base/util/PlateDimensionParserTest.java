/*
 * Checks that PlateDimensionParser reads rows and columns from the PLATE_GEOMETRY property of a
 * property array. It also checks that arrays where that property is absent, null or malformed are
 * refused with a UserFailureException.
 */
package ch.torrivo.cisd.lims.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.PlateDimension;
import ch.torrivo.cisd.lims.base.properties.EntityDataType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import org.junit.Test;

/**
 * Test cases for {@link PlateDimensionParser}.
 */
public class PlateDimensionParserTest
{
    /**
     * Builds two properties: a DESCRIPTION whose value "1X2" also looks like a geometry, then the
     * property under test. A parser taking a geometry from any property would therefore accept the
     * "OTHER" case below.
     */
    private static SimpleEntityProperty[] properties(String code, String value)
    {
        return new SimpleEntityProperty[]
            { new SimpleEntityProperty("DESCRIPTION", "Description", EntityDataType.VARCHAR, "1X2"),
                    new SimpleEntityProperty(code, "Geometry", EntityDataType.VOCABULARY, value) };
    }

    @Test
    public void testGeometryParsed()
    {
        assertEquals(new PlateDimension(16, 24), PlateDimensionParser
                .getPlateDimension(properties("PLATE_GEOMETRY", "384_WELLS_16X24")));
        // "8x12" has a lowercase x and no well-count prefix, and still gives 8 rows and 12
        // columns.
        assertEquals(new PlateDimension(8, 12), PlateDimensionParser
                .getPlateDimension(properties("PLATE_GEOMETRY", "8x12")));
    }

    @Test
    public void testMissingOrBadGeometryRefused()
    {
        // Refused in turn: a null array, the geometry under another code, no dimensions,
        // dimensions not at the end, a zero row count and a null value.
        final SimpleEntityProperty[][] bad =
            { null, properties("OTHER", "384_WELLS_16X24"),
                    properties("PLATE_GEOMETRY", "384_WELLS"),
                    properties("PLATE_GEOMETRY", "16X24_WELLS"),
                    properties("PLATE_GEOMETRY", "0X24"), properties("PLATE_GEOMETRY", null) };
        for (final SimpleEntityProperty[] properties : bad)
        {
            try
            {
                PlateDimensionParser.getPlateDimension(properties);
                // fail throws an AssertionError, which the catch below does not take, so an
                // accepted entry ends the test.
                fail("accepted");
            } catch (final UserFailureException ex)
            {
                // expected
            }
        }
    }
}
