/*
 * Collects sample column values parsed from input and turns them into a NewSample for the sample
 * type given at construction. setSpecificProperty recognizes three column names (control_layout,
 * code, parent) and stores each value in its own field. createEntityPropertiesHolder then copies
 * those fields, plus the type code, into a new NewSample, so it reflects whatever values were set
 * before it runs.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.parser.IPropertiesSetter;
import ch.torrivo.cisd.common.parser.IPropertyObjectFactory;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.SampleType;
import ch.torrivo.cisd.lims.base.properties.IEntityPropertiesSchema;

import java.util.List;

/**
 * Specialized utility class to set the properties of a {@link NewSample}.
 * 
 */
class SamplePropertiesSetter extends AbstractPropertiesSetter<NewSample>
{

    private static final String PARENT = "parent";

    private static final String CODE = "code";

    private static final String CONTROL_LAYOUT_HEADER = "control_layout";

    private final SampleType sampleType;

    private String controlLayoutCode;

    private String codeOfPlateToRegister;

    private String codeOfPlateToDeriveFrom;

    /**
     * Every createObjectSetter call builds a fresh setter, so column values held in fields are
     * never shared between objects.
     */
    static IPropertyObjectFactory<NewSample> createFactory(final SampleType type,
            final IEntityPropertiesSchema schema)
    {
        return new IPropertyObjectFactory<NewSample>()
            {
                @Override
                public final IPropertiesSetter<NewSample> createObjectSetter()
                {
                    return new SamplePropertiesSetter(type, schema);
                }
            };
    }

    private SamplePropertiesSetter(final SampleType sampleType, final IEntityPropertiesSchema schema)
    {
        super(schema);
        this.sampleType = sampleType;
    }

    @Override
    protected List<String> getMandatorySpecificColumns(boolean onlyMissing)
    {
        final ConditionalList<String> list = new ConditionalList<String>(onlyMissing);
        // The second argument is true while the matching column value has not been set yet.
        list.add(CODE, codeOfPlateToRegister == null);
        list.add(PARENT, codeOfPlateToDeriveFrom == null);
        return list.toList();
    }

    @Override
    protected final NewSample createEntityPropertiesHolder()
    {

        // Fields never set stay null here; for example, input without a parent column leaves
        // generatedFrom null.
        NewSample sample = new NewSample();
        sample.setCode(codeOfPlateToRegister);
        sample.setGeneratedFrom(codeOfPlateToDeriveFrom);
        sample.setControlLayoutCode(controlLayoutCode);
        sample.setSampleTypeCode(sampleType.getCode());
        return sample;

    }

    /** in case the property's name could not be recognized a <code>false</code> value is returned */
    @Override
    protected final boolean setSpecificProperty(String name, String valueOrNull)
    {
        boolean successful = true;
        // Names are compared case-sensitively with equals. A null value still counts as recognized
        // and clears the stored field.
        if (name.equals(CONTROL_LAYOUT_HEADER))
        {
            controlLayoutCode = valueOrNull;
        } else if (name.equals(CODE))
        {
            codeOfPlateToRegister = valueOrNull;
        } else if (name.equals(PARENT))
        {
            codeOfPlateToDeriveFrom = valueOrNull;
        } else
        {
            successful = false;
        }
        return successful;
    }

}
