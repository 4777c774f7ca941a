/*
 * Shows an array of samples as a seven-column table, one row per sample in array order, with code,
 * type, invalid flag, registrator, registration date, parent code and origin code. Column headings
 * come from a FieldName per index rendered in the inherited prettyMode. Values are read straight
 * from the sample or through SampleDescriptor. Subclasses can widen the table by overriding
 * getColumnCount, getColumnDesc and getValueAt, while column typing, heading lookup, header and
 * row count stay final.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.client.utilities.SampleDescriptor;

import java.util.Date;

import org.apache.commons.lang.ObjectUtils;

/**
 * A default implementation of a table describing the basic properties of all samples in the specified
 * array.
 */
public class GenericSampleBasicTableModel extends ModalTableModel
{
    /**
     * Width of this table; a subclass that adds columns overrides getColumnCount rather than this
     * constant.
     */
    private static final int COLUMN_COUNT = 7;

    private final Sample[] samples;

    private final String header;

    public GenericSampleBasicTableModel(Sample[] samples, String header, boolean prettyMode)
    {
        super(prettyMode);
        this.samples = samples;
        this.header = header;
    }

    protected final static String getSampleTypeCode(Sample sample)
    {
        return sample.getSampleType().getCode();
    }

    /**
     * Gives subclasses access to the private array; an index outside it raises
     * ArrayIndexOutOfBoundsException.
     */
    protected final Sample getSample(int rowIndex)
    {
        return samples[rowIndex];
    }

    /**
     * Final, so subclasses keep this typing: only columns 2 to 4 are not String, and any other
     * index, including one past the count, reports String.
     */
    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 2:
                return Boolean.class;
            case 3:
                return Person.class;
            case 4:
                return Date.class;
            default:
                return String.class;
        }
    }

    @Override
    public int getColumnCount()
    {
        return COLUMN_COUNT;
    }

    @Override
    public final String getHeader()
    {
        return header;
    }

    @Override
    public final int getRowCount()
    {
        return samples.length;
    }

    @Override
    public final String getColumnName(final int columnIndex)
    {
        // Final but built on the overridable getColumnDesc, so a subclass changes its headings by
        // overriding that one method.
        return getColumnDesc(columnIndex).getName(prettyMode);
    }

    protected FieldName getColumnDesc(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.CODE;
            case 1:
                return FieldName.TYPE_CODE;
            case 2:
                return FieldName.INVALID;
            case 3:
                return FieldName.REGISTRATOR;
            case 4:
                return FieldName.REGISTRATION_DATE;
            case 5:
                return FieldName.GENERATED_FROM;
            case 6:
                return FieldName.ORIGIN_GENERATED_FROM;
            default:
                throw new IllegalArgumentException("invalid table column index " + columnIndex);
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        assertColumnIndex(columnIndex);
        final Sample sample = getSample(rowIndex);
        switch (columnIndex)
        {
            case 0:
                return SampleDescriptor.getSampleCode(sample);
            case 1:
                return getSampleTypeCode(sample);
            case 2:
                // A sample counts as invalid whenever any invalidation is set; the result is boxed
                // to match the Boolean class of column 2.
                if (sample.getInvalidation() != null)
                {
                    return true;
                } else
                {
                    return false;
                }
            case 3:
                return sample.getRegistrator();
            case 4:
                return sample.getRegistrationDate();
            case 5:
                return SampleDescriptor.getSampleCode(sample.getGeneratedFrom());
            case 6:
                // The origin cell stays empty when the top sample equals the parent already shown
                // in column 5; ObjectUtils.equals also treats two nulls as equal, giving "" when
                // both are absent.
                return ObjectUtils.equals(sample.getTop(), sample.getGeneratedFrom()) ? "" : SampleDescriptor.getSampleCode(sample
                        .getTop());
            default:
                throw new IllegalArgumentException("invalid table column index " + columnIndex);
        }
    }

}
