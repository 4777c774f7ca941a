/*
 * Shows twelve fixed columns per sample. These are code, type code, an invalidated flag,
 * registrator and registration date, then the control layout, followed by the master, dilution and
 * cell plate codes, each with its control layout. getColumnDesc maps a column index to its
 * FieldName for naming. getValueAt reads the cell values, mostly through SampleDescriptor.
 * SampleTableModel embeds this model as its leading columns and uses its column count as the
 * offset for its own columns.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.client.utilities.SampleDescriptor;

import java.util.Date;

/**
 * Table model for displaying basic information on the specified samples.
 */
public final class SampleBasicTableModel extends ModalTableModel
{

    /**
     * Must equal the number of indexes handled by getColumnDesc and getValueAt (0..11).
     * SampleTableModel offsets its experiment, project and property columns by this count.
     */
    private static final int COLUMN_COUNT = 12;

    /**
     * Kept in the caller's order; unlike the property type and vocabulary models, no sort is
     * applied.
     */
    private final Sample[] samples;

    private final String header;

    /**
     * Create a new instance for given samples.
     */
    public SampleBasicTableModel(final Sample[] samples, final String header,
            final boolean prettyMode)
    {
        super(prettyMode);
        this.samples = samples;
        this.header = header;
    }

    private final static String getSampleTypeCode(final Sample sample)
    {
        // The sample's type must be non-null, or reading its code throws NullPointerException.
        return sample.getSampleType().getCode();
    }

    // /////////////////////
    // TableModel
    // /////////////////////

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        // Only indexes 2 (Boolean), 3 (Person) and 4 (Date) are not String; the plate and layout
        // codes in 5..11 are all String.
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

    public final int getColumnCount()
    {
        return COLUMN_COUNT;
    }

    public final String getHeader()
    {
        return header;
    }

    public final int getRowCount()
    {
        return samples.length;
    }

    /** Returns {@link FieldName#getName}. */
    public final String getColumnName(final int columnIndex)
    {
        // Going through getColumnDesc keeps the index-to-field mapping in one place.
        return getColumnDesc(columnIndex).getName(prettyMode);
    }

    /**
     * There is no default branch: an unmatched index falls out of the switch to the throw below.
     */
    private final FieldName getColumnDesc(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.CODE;
            case 1:
                return FieldName.TYPE_CODE;
            case 2:
                return FieldName.INVALIDATED;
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
        }
        throw new IllegalArgumentException("invalid table column index " + columnIndex);
    }

    public final Object getValueAt(final int rowIndex, final int columnIndex)
    {
        // The column index is checked by the base class before any sample is read.
        assertColumnIndex(columnIndex);
        // rowIndex outside 0..length-1 throws ArrayIndexOutOfBoundsException.
        final Sample sample = samples[rowIndex];
        switch (columnIndex)
        {
            case 0:
                return SampleDescriptor.getSampleCode(sample);
            case 1:
                return getSampleTypeCode(sample);
            case 2:
                // A sample counts as invalidated whenever it has an invalidation object. The
                // primitive result is autoboxed to the Boolean declared for column 2.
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
