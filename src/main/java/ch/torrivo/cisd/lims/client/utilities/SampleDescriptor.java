package ch.torrivo.cisd.lims.client.utilities;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.client.output.IOutputPrinter;

import org.apache.commons.lang.ObjectUtils;

/**
 * Describes a {@link Sample} and the plates of its hierarchy (master plate, dilution plate, cell
 * plate) for the output of the command line client.
 */
public final class SampleDescriptor
{
    private SampleDescriptor()
    {
        // Can not be instantiated.
    }

    /**
     * Returns the code of <var>sampleOrNull</var>, or <code>null</code> if it is
     * <code>null</code>.
     */
    public static String getSampleCode(final Sample sampleOrNull)
    {
        return sampleOrNull == null ? null : sampleOrNull.getCode();
    }

    /**
     * Returns the code of the control layout of <var>sampleOrNull</var>, or <code>null</code>.
     */
    public static String getControlLayoutCode(final Sample sampleOrNull)
    {
        return sampleOrNull == null ? null : getSampleCode(sampleOrNull.getControlLayout());
    }

    public static String getMasterPlateCode(final Sample sample)
    {
        return getSampleCode(tryFindPlate(sample, SampleTypeCode.MASTER_PLATE));
    }

    public static String getMasterPlateControlLayout(final Sample sample)
    {
        return getControlLayoutCode(tryFindPlate(sample, SampleTypeCode.MASTER_PLATE));
    }

    public static String getDilutionPlateCode(final Sample sample)
    {
        return getSampleCode(tryFindPlate(sample, SampleTypeCode.DILUTION_PLATE));
    }

    public static String getDilutionPlateControlLayout(final Sample sample)
    {
        return getControlLayoutCode(tryFindPlate(sample, SampleTypeCode.DILUTION_PLATE));
    }

    public static String getCellPlateCode(final Sample sample)
    {
        return getSampleCode(tryFindPlate(sample, SampleTypeCode.CELL_PLATE));
    }

    public static String getCellPlateControlLayout(final Sample sample)
    {
        return getControlLayoutCode(tryFindPlate(sample, SampleTypeCode.CELL_PLATE));
    }

    /**
     * Prints the parent (generated from), the original parent (top) if it is another sample, and
     * the control layout of <var>sample</var>.
     */
    public static void printKeyValueSampleHierarchy(final IOutputPrinter printer,
            final boolean prettyMode, final Sample sample)
    {
        printer.printKeyValuePair(FieldName.GENERATED_FROM.getName(prettyMode),
                getSampleCode(sample.getGeneratedFrom()));
        if (ObjectUtils.equals(sample.getTop(), sample.getGeneratedFrom()) == false)
        {
            printer.printKeyValuePair(FieldName.ORIGIN_GENERATED_FROM.getName(prettyMode),
                    getSampleCode(sample.getTop()));
        }
        printer.printKeyValuePair(FieldName.CONTROL_LAYOUT.getName(prettyMode),
                getControlLayoutCode(sample));
    }

    /**
     * Returns the plate of type <var>typeCode</var> among <var>sample</var> and its ancestors (the
     * chain of parents, then the top sample), or <code>null</code> if there is none.
     */
    private static Sample tryFindPlate(final Sample sample, final SampleTypeCode typeCode)
    {
        for (Sample current = sample; current != null; current = current.getGeneratedFrom())
        {
            if (isOfType(current, typeCode))
            {
                return current;
            }
        }
        return isOfType(sample.getTop(), typeCode) ? sample.getTop() : null;
    }

    private static boolean isOfType(final Sample sampleOrNull, final SampleTypeCode typeCode)
    {
        return sampleOrNull != null && sampleOrNull.getSampleType() != null
                && typeCode.getCode().equals(sampleOrNull.getSampleType().getCode());
    }
}
