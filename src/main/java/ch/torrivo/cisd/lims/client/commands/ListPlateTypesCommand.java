/*
 * Lists the sample types known to the service as plate types, dropping any sample type that
 * reports itself as a control layout. Like the other commands, a single instance is created lazily
 * under the class lock.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.collections.FilteredList;
import ch.torrivo.cisd.common.collections.Validator;
import ch.torrivo.cisd.lims.base.IEntityType;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.SampleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The <i>list-plate-types</i> command lists all the type available for plate.
 */
public final class ListPlateTypesCommand extends AbstractListTypesCommand
{
    private static final String NAME = "list-plate-types";

    private static ListPlateTypesCommand instance;

    private ListPlateTypesCommand()
    {
        super(NAME);
    }

    public final static synchronized ListPlateTypesCommand getInstance()
    {
        if (instance == null)
        {
            instance = new ListPlateTypesCommand();
        }
        return instance;
    }

    @Override
    protected final String getNameOfType()
    {
        return "plate";
    }

    @Override
    protected final IEntityType[] listTypes(final ILIMSService limsService,
            final String sessionToken)
    {
        // The service array is copied into an ArrayList so that the validator-decorated list works
        // on a modifiable list.
        final SampleType[] sampleTypes = limsService.listSampleTypes(sessionToken);
        final List<SampleType> sampleTypeList =
                new ArrayList<SampleType>(Arrays.asList(sampleTypes));
        // Only sample types for which isControlLayout() is false reach the returned array, so when
        // every type is a control layout the result is empty.
        return FilteredList.decorate(sampleTypeList, new Validator<SampleType>()
            {
                public final boolean isValid(final SampleType sampleType)
                {
                    if (sampleType.isControlLayout())
                    {
                        return false;
                    }
                    return true;
                }
            }).toArray(SampleType.EMPTY_ARRAY);
    }
}
