package ch.torrivo.cisd.common.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ch.torrivo.cisd.common.annotation.BeanProperty;
import ch.torrivo.cisd.common.converter.Converter;

import org.junit.Test;

/**
 * Fills beans from tab-file lines through a header-built {@link DefaultPropertyMapper}.
 */
public class AbstractParserObjectFactoryTest
{
    public static class Parameters
    {
        final String text;

        Parameters(String text)
        {
            this.text = text;
        }
    }

    public static class Row
    {
        String key;

        String value = "unset";

        int count;

        Boolean flag;

        Parameters parameters;

        @BeanProperty(label = "code")
        public void setKey(String key)
        {
            this.key = key;
        }

        public void setValue(String value)
        {
            this.value = value;
        }

        public void setCount(int count)
        {
            this.count = count;
        }

        public void setFlag(Boolean flag)
        {
            this.flag = flag;
        }

        public void setParameters(Parameters parameters)
        {
            this.parameters = parameters;
        }
    }

    private static final class RowFactory extends AbstractParserObjectFactory<Row>
    {
        RowFactory(String header)
        {
            super(Row.class, new DefaultPropertyMapper(header.split("\t")));
            registerConverter(Parameters.class, new Converter<Parameters>()
                {
                    public Parameters convert(String valueOrNull)
                    {
                        if (valueOrNull.startsWith(">") == false)
                        {
                            throw new IllegalArgumentException("no file");
                        }
                        return new Parameters(valueOrNull.substring(1));
                    }

                    public Parameters getDefaultValue()
                    {
                        return new Parameters("default");
                    }
                });
        }
    }

    @Test
    public void testHeaderMapsColumnsCaseInsensitively()
    {
        DefaultPropertyMapper mapper = new DefaultPropertyMapper(new String[]
            { " Code ", "VALUE", "code" });
        assertEquals("Code", mapper.getPropertyNames().get(0));
        assertEquals(0, mapper.tryGetColumnIndex("code"));
        assertEquals(1, mapper.tryGetColumnIndex("Value"));
        assertEquals(-1, mapper.tryGetColumnIndex("count"));
    }

    @Test
    public void testCreateObjectByLabelAndSetterNameWithConverter()
    {
        Row row = new RowFactory("COUNT\tcode\tFlag\tparameters\tvalue").createObject(new String[]
            { " 12 ", "k1", "TRUE", ">params.txt" });
        assertEquals(12, row.count);
        assertEquals("k1", row.key);
        assertEquals(Boolean.TRUE, row.flag);
        assertEquals("params.txt", row.parameters.text);
        assertEquals("", row.value);

        Row other = new RowFactory("code\tflag").createObject(new String[]
            { "k2", "" });
        assertEquals("unset", other.value);
        assertNull(other.flag);
        assertEquals("default", other.parameters.text);
    }

    @Test
    public void testBadValuesGiveParserException()
    {
        String[][] cases =
            {
                { "count", "many" },
                { "count", "" },
                { "flag", "yes" },
                { "parameters", "params.txt" } };
        for (String[] c : cases)
        {
            try
            {
                new RowFactory(c[0]).createObject(new String[]
                    { c[1] });
                fail("ParserException expected for " + c[0] + "=" + c[1]);
            } catch (ParserException ex)
            {
                assertTrue(ex.getMessage(), ex.getMessage().contains(c[0]));
            }
        }
    }
}
