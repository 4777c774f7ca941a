package ch.torrivo.cisd.common.utilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Copies DTO-like sources into beans the way the server managers do.
 */
public class BeanUtilsTest
{
    public static class ExperimentDTO
    {
        public String getCode()
        {
            return "EXP1";
        }
    }

    public static class ComponentDTO
    {
        private final String code;

        ComponentDTO(String code)
        {
            this.code = code;
        }

        public String getCode()
        {
            return code;
        }
    }

    public static class SampleDTO
    {
        String code;

        long id;

        boolean valid;

        SampleDTO parent;

        ExperimentDTO experiment;

        List<SampleDTO> children;

        ComponentDTO[] components;

        public String getCode()
        {
            return code;
        }

        public long getId()
        {
            return id;
        }

        public boolean isValid()
        {
            return valid;
        }

        public SampleDTO getParent()
        {
            return parent;
        }

        public ExperimentDTO getExperiment()
        {
            return experiment;
        }

        public List<SampleDTO> getChildren()
        {
            return children;
        }

        public ComponentDTO[] getComponents()
        {
            return components;
        }
    }

    public static class Experiment
    {
        String code;

        String[] properties;

        public void setCode(String code)
        {
            this.code = code;
        }

        public void setProperties(String[] properties)
        {
            this.properties = properties;
        }
    }

    public static class Component
    {
        String code;

        public void setCode(String code)
        {
            this.code = code;
        }
    }

    public static class Sample
    {
        String code;

        Long id;

        boolean valid;

        String description = "unchanged";

        Sample parent;

        Experiment experiment;

        Sample[] children;

        List<Component> components;

        String[] properties;

        public void setCode(String code)
        {
            this.code = code;
        }

        public void setId(Long id)
        {
            this.id = id;
        }

        public void setValid(boolean valid)
        {
            this.valid = valid;
        }

        public void setDescription(String description)
        {
            this.description = description;
        }

        public void setParent(Sample parent)
        {
            this.parent = parent;
        }

        public void setExperiment(Experiment experiment)
        {
            this.experiment = experiment;
        }

        public void setChildren(Sample[] children)
        {
            this.children = children;
        }

        public void setComponents(List<Component> components)
        {
            this.components = components;
        }

        public void setProperties(String[] properties)
        {
            this.properties = properties;
        }
    }

    /** Non-public like SampleManager's converters; the overload is chosen by the source type. */
    private static class PropertiesConverter implements BeanUtils.Converter
    {
        @SuppressWarnings("unused")
        public String[] convertToProperties(SampleDTO sample)
        {
            return new String[]
                { "sample " + sample.getCode() };
        }

        @SuppressWarnings("unused")
        public String[] convertToProperties(ExperimentDTO experiment)
        {
            return new String[]
                { "experiment " + experiment.getCode() };
        }
    }

    private static SampleDTO createSample(String code)
    {
        SampleDTO sample = new SampleDTO();
        sample.code = code;
        sample.id = 7;
        sample.valid = true;
        sample.experiment = new ExperimentDTO();
        sample.components = new ComponentDTO[]
            { new ComponentDTO("A01"), new ComponentDTO("B02") };
        return sample;
    }

    @Test
    public void testCreateBeanCopiesNestedBeansArraysAndListsWithConverterPassedDown()
    {
        SampleDTO source = createSample("S1");
        source.parent = source;
        source.children = Arrays.asList(createSample("C1"), null);

        Sample sample = BeanUtils.createBean(Sample.class, source, new PropertiesConverter());

        assertEquals("S1", sample.code);
        assertEquals(Long.valueOf(7), sample.id);
        assertTrue(sample.valid);
        assertEquals("unchanged", sample.description);
        assertArrayEquals(new String[]
            { "sample S1" }, sample.properties);
        assertEquals("EXP1", sample.experiment.code);
        assertArrayEquals(new String[]
            { "experiment EXP1" }, sample.experiment.properties);
        assertSame(sample, sample.parent);
        assertEquals(2, sample.children.length);
        assertEquals("C1", sample.children[0].code);
        assertArrayEquals(new String[]
            { "sample C1" }, sample.children[0].properties);
        assertNull(sample.children[1]);
        assertEquals(2, sample.components.size());
        assertEquals("B02", sample.components.get(1).code);
    }

    @Test
    public void testCreateBeanArrayListAndFillBean()
    {
        List<SampleDTO> sources = Arrays.asList(createSample("S1"), createSample("S2"));

        Sample[] samples = BeanUtils.createBeanArray(Sample.class, sources, null);
        assertEquals(Sample.class, samples.getClass().getComponentType());
        assertEquals("S2", samples[1].code);
        assertNull(samples[1].properties);

        List<Sample> list = BeanUtils.createBeanList(Sample.class, sources);
        assertEquals("S1", list.get(0).code);

        Sample filled = new Sample();
        BeanUtils.fillBean(Sample.class, filled, sources.get(0), new PropertiesConverter());
        assertEquals("S1", filled.code);
        assertArrayEquals(new String[]
            { "sample S1" }, filled.properties);
        assertNull(BeanUtils.createBean(Sample.class, null, null));
    }
}
