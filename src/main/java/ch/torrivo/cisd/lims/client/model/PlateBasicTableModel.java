/*
 * Shows plate samples as a twelve-column table, one row per sample in array order. The first five
 * columns (code, type, invalid flag, registrator, registration date) are read from the sample
 * itself. The other seven come from SampleDescriptor helpers: the sample's control layout, then
 * its master, dilution and cell plates, each followed by that plate's control layout. Heading and
 * value come from two parallel switches over the same index. A column added to one switch must be
 * added at the same position in the other, and the count raised to match.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.client.utilities.SampleDescriptor;

import java.util.Date;

public final class PlateBasicTableModel extends ModalTableModel
{
    /**
     * Must equal the number of cases in getColumnDesc and in getValueAt.
     */
    private static final int COLUMN_COUNT = 12;

    private final Sample[] samples;

    private final String header;

    public PlateBasicTableModel(Sample[] samples, String header, boolean prettyMode)
    {
        super(prettyMode);
        this.samples = samples;
        this.header = header;
    }

    private final static String getSampleTypeCode(Sample sample)
    {
        return sample.getSampleType().getCode();
    }

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        // Columns 5 to 11 fall to the default and are typed as String, which matches the codes and
        // layouts they return.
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
    public final int getColumnCount()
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
        // Heading text depends on prettyMode, the flag passed to the parent constructor.
        return getColumnDesc(columnIndex).getName(prettyMode);
    }

    private final FieldName getColumnDesc(final int columnIndex)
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
    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        assertColumnIndex(columnIndex);
        // The row is not range-checked here; an index outside the array raises
        // ArrayIndexOutOfBoundsException.
        final Sample sample = samples[rowIndex];
        switch (columnIndex)
        {
            case 0:
                return SampleDescriptor.getSampleCode(sample);
            case 1:
                return getSampleTypeCode(sample);
            case 2:
                // True whenever any invalidation is present, false otherwise.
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
                // Columns 6 to 11 come in pairs, a plate code and then that plate's control
                // layout, e.g. column 8 is the dilution plate and column 9 its layout.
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
