/*
 * Gives the same twelve plate columns as the standalone plate table, but by subclassing the
 * generic sample table. It widens the column count and replaces the heading and value switches. It
 * inherits the final column typing, header, row count, sample storage and sample-type helper.
 * Because the parent's getColumnName is final and calls getColumnDesc, overriding getColumnDesc
 * here is what produces the plate headings.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.client.utilities.SampleDescriptor;

public class PlateSampleBasicTableModel extends GenericSampleBasicTableModel
{
    /**
     * Hides the parent's constant of 7; the parent reads its own constant only inside
     * getColumnCount, which is overridden below.
     */
    private static final int COLUMN_COUNT = 12;

    public PlateSampleBasicTableModel(Sample[] samples, String header, boolean prettyMode)
    {
        super(samples, header, prettyMode);
    }

    @Override
    public int getColumnCount()
    {
        return COLUMN_COUNT;
    }

    @Override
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
                return FieldName.CONTROL_LAYOUT;
            case 6:
                return FieldName.MASTER_PLATE;
            case 7:
                return FieldName.MASTER_CONTROL_LAYOUT;
            case 8:
                return FieldName.DILUTION_PLATE;
            case 9:
                return FieldName.DILUTION_CONTROL_LAYOUT;
            case 10:
                return FieldName.CELL_PLATE;
            case 11:
                return FieldName.CELL_CONTROL_LAYOUT;
            default:
                throw new IllegalArgumentException("invalid table column index " + columnIndex);
        }
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        assertColumnIndex(columnIndex);
        // The sample array is private to the parent, so rows are read through getSample.
        final Sample sample = getSample(rowIndex);
        switch (columnIndex)
        {
            case 0:
                return SampleDescriptor.getSampleCode(sample);
            case 1:
                return getSampleTypeCode(sample);
            case 2:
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
                return SampleDescriptor.getControlLayoutCode(sample);
            case 6:
                return SampleDescriptor.getMasterPlateCode(sample);
            case 7:
                return SampleDescriptor.getMasterPlateControlLayout(sample);
            case 8:
                return SampleDescriptor.getDilutionPlateCode(sample);
            case 9:
                return SampleDescriptor.getDilutionPlateControlLayout(sample);
            case 10:
                return SampleDescriptor.getCellPlateCode(sample);
            case 11:
                return SampleDescriptor.getCellPlateControlLayout(sample);
            default:
                throw new IllegalArgumentException("invalid table column index " + columnIndex);
        }
    }

}
