/*
 * Checks how EntityProperties validates string values against a schema with one property per
 * EntityDataType. The schema is built server-side and passed through its simple transport form
 * before use. Each type is tried with good and bad strings, the vocabulary check with and without
 * known terms, and the canonical date string through a round trip of schema, value and
 * SimpleEntityProperty. Refused values throw UserFailureException and leave nothing set.
 */
package ch.torrivo.cisd.lims.base.properties;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.torrivo.cisd.common.exceptions.UserFailureException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * Test cases for the validation of property values by {@link EntityProperties},
 * {@link EntityPropertiesSchema} and {@link EntityPropertyValue}.
 */
public class EntityPropertiesTest
{
    /**
     * Date, time to the second and a numeric zone offset; testBadValuesRefused shows a date alone
     * or trailing text is refused.
     */
    private static final String DATE = "2008-01-02 10:30:00 +0100";

    /**
     * One property per data type, named like its type; the vocabulary COLORS has RED and GREEN.
     * The schema goes through its transport form, as it does from server to client.
     */
    private static IEntityPropertiesSchema createSchema(String[] colorTermsOrNull)
    {
        final List<EntityPropertySchema> schemas = new ArrayList<EntityPropertySchema>();
        for (final EntityDataType dataType : EntityDataType.values())
        {
            final PropertyType propertyType = new PropertyType();
            propertyType.setCode(dataType.name());
            propertyType.setUserLabel(dataType.name().toLowerCase());
            // Code and label come from the data type's name, e.g. INTEGER with label integer,
            // which the assertions below read back.
            propertyType.setType(dataType.createSimple());
            final EntityPropertySchema schema = new EntityPropertySchema();
            schema.setPropertyType(propertyType);
            // Only the vocabulary property gets a vocabulary code, terms and the mandatory flag;
            // with null terms its term check is skipped, as tested below.
            if (dataType == EntityDataType.VOCABULARY)
            {
                propertyType.setVocabularyCode("COLORS");
                schema.setVocabularyTerms(colorTermsOrNull);
                schema.setIsMandatory(true);
            }
            schemas.add(schema);
        }
        // Converting to simple schemas and rebuilding means every assertion runs on what survives
        // that round trip, including the mandatory flag checked first below.
        final IEntityPropertiesSchema serverSchema = EntityPropertiesSchema.create(schemas);
        final List<SimpleEntityPropertySchema> simple = new ArrayList<SimpleEntityPropertySchema>();
        for (final String name : serverSchema.getAllNames())
        {
            simple.add(serverSchema.getPropertySchema(name).createSimple());
        }
        return EntityPropertiesSchema.createFromSimple(simple
                .toArray(new SimpleEntityPropertySchema[simple.size()]));
    }

    @Test
    public void testEachDataTypeAccepted()
    {
        final IEntityPropertiesSchema schema = createSchema(new String[]
            { "RED", "GREEN" });
        assertTrue(schema.getPropertySchema("VOCABULARY").getIsMandatory());
        final EntityProperties properties = new EntityProperties(schema);
        properties.setProperty("VARCHAR", "some text");
        properties.setProperty("INTEGER", "-42");
        properties.setProperty("REAL", "1.5");
        properties.setProperty("BOOLEAN", "TRUE");
        properties.setProperty("DATE", DATE);
        properties.setProperty("TIMESTAMP", DATE);
        properties.setProperty("VOCABULARY", "red");
        // Setting null removes VARCHAR again, so hasProperty and createSimple no longer see it.
        properties.setProperty("VARCHAR", null);

        assertFalse(properties.hasProperty("VARCHAR"));
        assertTrue(properties.hasProperty("VOCABULARY"));
        // The six remaining properties come back in the order INTEGER, REAL, BOOLEAN, DATE,
        // TIMESTAMP, VOCABULARY, which the indexes below rely on.
        final SimpleEntityProperty[] simple = properties.createSimple();
        final List<Serializable> values = new ArrayList<Serializable>();
        for (final SimpleEntityProperty property : simple)
        {
            values.add(property.getValue());
        }
        // Index 3 is DATE; TIMESTAMP was set from the same string and must give an equal Date.
        final Date date = (Date) values.get(3);
        // INTEGER becomes Long -42, REAL Double 1.5, BOOLEAN true; red passed a term list holding
        // RED, so the term check ignores case while the value keeps the case given.
        assertArrayEquals(new Object[]
            { -42L, 1.5, true, date, date, "red" }, values.toArray());
        assertEquals("integer", simple[0].getUserLabel());
        assertEquals(EntityDataType.INTEGER, simple[0].getDataType());
        // The untyped boolean is lower case even though TRUE was set.
        assertEquals("true", simple[2].getUntypedValue());
        // The epoch milliseconds DATE parses to, which pins how its +0100 offset is applied.
        assertEquals(1199266200000L, date.getTime());
    }

    @Test
    public void testBadValuesRefused()
    {
        // Null terms here, so only the type checks and the unknown name can refuse values.
        final EntityProperties properties = new EntityProperties(createSchema(null));
        // Each pair must be refused: a fraction as integer, a word as number, yes as boolean, a
        // date without time, trailing text, a month of 13, and an unknown property name.
        final String[][] bad =
            {
                { "INTEGER", "4.2" },
                { "REAL", "one" },
                { "BOOLEAN", "yes" },
                { "DATE", "2008-01-02" },
                { "DATE", DATE + " and more" },
                { "TIMESTAMP", "2008-13-02 10:30:00 +0100" },
                { "UNKNOWN", "x" } };
        for (final String[] nameAndValue : bad)
        {
            try
            {
                properties.setProperty(nameAndValue[0], nameAndValue[1]);
                fail(nameAndValue[0] + "=" + nameAndValue[1] + " accepted");
            } catch (final UserFailureException ex)
            {
                // expected
            }
        }
        // No refused value was stored, so nothing is set.
        assertEquals(0, properties.createSimple().length);
    }

    @Test
    public void testVocabularyTermChecked()
    {
        try
        {
            new EntityProperties(createSchema(new String[]
                { "RED", "GREEN" })).setProperty("VOCABULARY", "BLUE");
            fail("term not in the vocabulary accepted");
        } catch (final UserFailureException ex)
        {
            // The message names the value, the property and the vocabulary code.
            assertEquals("Value 'BLUE' of property 'VOCABULARY' is not a term of the vocabulary "
                    + "'COLORS'.", ex.getMessage());
        }
        // Without known terms, any term passes (the server checks it against the database).
        final EntityProperties properties = new EntityProperties(createSchema(null));
        properties.setProperty("VOCABULARY", "BLUE");
        assertTrue(properties.hasProperty("VOCABULARY"));
    }

    @Test
    public void testCanonicalDateForm()
    {
        // The same instant the DATE string denotes above.
        final Date date = new Date(1199266200000L);
        final String untyped = EntityPropertyValue.createDate(date).tryGetUntypedValue();

        // The canonical form has the same layout as DATE: date, time to the second, and a
        // four-digit zone offset; only the pattern is asserted.
        assertTrue(untyped, untyped.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d [+-]\\d{4}"));
        final EntityPropertyValue value =
                createSchema(null).validateAndCreateValue("DATE", untyped);
        final SimpleEntityProperty property =
                new SimpleEntityProperty("DATE", "date", EntityDataType.DATE, date);
        assertEquals(untyped, value.tryGetUntypedValue());
        assertEquals(untyped, property.getUntypedValue());
        assertEquals(untyped, EntityPropertyValue.createFromSimple(property).tryGetUntypedValue());
    }
}
