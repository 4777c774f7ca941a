package ch.torrivo.cisd.common.parser;

import static org.junit.Assert.assertEquals;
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
        Row row = new RowFactory("code\tparameters\tvalue").createObject(new String[]
            { "k1", ">params.txt" });
        assertEquals("k1", row.key);
        assertEquals("params.txt", row.parameters.text);
        assertEquals("", row.value);

        Row other = new RowFactory("code").createObject(new String[]
            { "k2" });
        assertEquals("unset", other.value);
        assertEquals("default", other.parameters.text);
    }

    @Test
    public void testBadValueGivesParserException()
    {
        try
        {
            new RowFactory("parameters").createObject(new String[]
                { "params.txt" });
            fail("ParserException expected");
        } catch (ParserException ex)
        {
            assertTrue(ex.getMessage(), ex.getMessage().contains("parameters"));
        }
    }
}
