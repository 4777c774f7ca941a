/*
 * Flattens procedures into one row per data set. For each result sample of each procedure, its
 * derived data sets are listed first and then its measurement data sets. Each one is paired with
 * its sample and a flag recording which of the two lists it came from. The row set is built once
 * in the constructor and stays fixed. Fourteen columns then read from the data set, its sample or
 * the flag: three are reported as Boolean, two as Date and the rest as String. A tri-state
 * completeness value is mapped to true, false or null.
 */
package ch.torrivo.cisd.lims.client.model;

import ch.torrivo.cisd.common.types.BooleanOrUnknown;
import ch.torrivo.cisd.lims.base.ExternalData;
import ch.torrivo.cisd.lims.base.FieldName;
import ch.torrivo.cisd.lims.base.Procedure;
import ch.torrivo.cisd.lims.base.Sample;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ExperimentDatasetTableModel extends ModalTableModel
{
    /**
     * One entry per row, in the order produced by convertToExternalDataWithSample.
     */
    private final ExternalDataWithSample[] externalData;

    public ExperimentDatasetTableModel(final Procedure[] procedures, final boolean prettyMode)
    {
        super(prettyMode);
        this.externalData = convertToExternalDataWithSample(procedures);
    }

    private static ExternalDataWithSample[] convertToExternalDataWithSample(
            final Procedure[] procedures)
    {
        // The assert only runs with assertions enabled; otherwise a null array fails with
        // NullPointerException at the loop below.
        assert procedures != null;
        final List<ExternalDataWithSample> temp = new ArrayList<ExternalDataWithSample>();

        for (Procedure procedure : procedures)
        {
            // Only result samples contribute rows, and a procedure with none adds nothing.
            // Example: one sample with two derived and one measurement data set yields three rows,
            // first the two derived ones flagged true, then the measurement one flagged false.
            for (Sample sample : procedure.getResultSamples())
            {
                for (ExternalData derivedData : sample.getDerivedData())
                {
                    temp.add(new ExternalDataWithSample(derivedData, sample, true));
                }
                for (ExternalData measurementData : sample.getMeasurementData())
                {
                    temp.add(new ExternalDataWithSample(measurementData, sample, false));
                }
            }

        }

        return temp.toArray(new ExternalDataWithSample[temp.size()]);
    }

    //
    // AbstractTableModel
    //

    @Override
    public final Class<?> getColumnClass(final int columnIndex)
    {
        switch (columnIndex)
        {
            // Columns 4 to 6 are the derived flag, completeness and invalidation; completeness can
            // also be null when its value is unknown.
            case 4:
            case 5:
            case 6:
                return Boolean.class;
            // Registration date and measurement timestamp, the latter taken from the data set's
            // production date.
            case 9:
            case 11:
                return Date.class;
            default:
                return String.class;
        }
    }

    public int getColumnCount()
    {
        // Must equal the number of cases in getColumnName and getValueAt, 0 to 13.
        return 14;
    }

    public String getHeader()
    {
        return "";
    }

    public int getRowCount()
    {
        return externalData.length;
    }

    public String getColumnName(final int columnIndex)
    {
        switch (columnIndex)
        {
            case 0:
                return FieldName.CODE.getName(prettyMode);
            case 1:
                return FieldName.PROCEDURE_TYPE.getName(prettyMode);
            case 2:
                return FieldName.PLATE.getName(prettyMode);
            case 3:
                return FieldName.PLATE_TYPE.getName(prettyMode);
            case 4:
                return FieldName.DERIVED.getName(prettyMode);
            case 5:
                return FieldName.IS_COMPLETE.getName(prettyMode);
            case 6:
                return FieldName.INVALIDATED.getName(prettyMode);
            case 7:
                return FieldName.OBSERVABLE_TYPE.getName(prettyMode);
            case 8:
                return FieldName.FILE_FORMAT.getName(prettyMode);
            case 9:
                return FieldName.REGISTRATION_DATE.getName(prettyMode);
            case 10:
                return FieldName.RELATIVE_LOCATION.getName(prettyMode);
            case 11:
                return FieldName.MEASUREMENT_TIMESTAMP.getName(prettyMode);
            case 12:
                return FieldName.PARENT_DATASET.getName(prettyMode);
            case 13:
                return FieldName.DATA_PRODUCER.getName(prettyMode);
            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }

    }

    public Object getValueAt(final int rowIndex, final int columnIndex)
    {
        // The row lookup precedes the column check, so a bad row index fails with
        // ArrayIndexOutOfBoundsException first.
        final ExternalDataWithSample data = externalData[rowIndex];

        switch (columnIndex)
        {
            case 0:
                return data.getExternalData().getCode();
            case 1:
                // The procedure type comes from the data set's own procedure, not from the
                // procedure the row was collected under.
                return data.getExternalData().getProcedure().getProcedureType().getCode();
            case 2:
                return data.getSample().getCode();
            case 3:
                return data.getSample().getSampleType().getCode();
            case 4:
                return data.isDerived();
            case 5:
                return getIsCompleteOutput(data.getExternalData().getComplete());
            case 6:
                // Invalidation is read from the sample, so every data set of an invalidated sample
                // shows true here.
                if (data.getSample().getInvalidation() != null)
                {
                    return true;
                } else
                {
                    return false;
                }
            case 7:
                return data.getExternalData().getObservableType().getCode();
            case 8:
                return data.getExternalData().getFileFormatType().getCode();
            case 9:
                return data.getExternalData().getRegistrationDate();
            case 10:
                return data.getExternalData().getLocation();
            case 11:
                return data.getExternalData().getProductionDate();
            case 12:
                return data.getExternalData().getParentDataSetCode();
            case 13:
                return data.getExternalData().getDataProducerCode();

            default:
                throw new IllegalArgumentException("columnIndex '" + columnIndex
                        + "' not allowed.");
        }
    }

    /**
     * Maps the tri-state flag to a Boolean: TRUE and FALSE map directly, and any other value,
     * including null, gives null.
     */
    private static Object getIsCompleteOutput(BooleanOrUnknown booleanOrUnknown)
    {
        if (booleanOrUnknown == BooleanOrUnknown.FALSE)
        {
            return false;
        } else if (booleanOrUnknown == BooleanOrUnknown.TRUE)
        {
            return true;
        } else
        {
            return null;
        }

    }

    /**
     * Pairs a data set with the result sample it was found under and whether it came from the
     * derived or the measurement list; all fields are final.
     */
    private static class ExternalDataWithSample
    {
        private final ExternalData externalData;

        private final Sample sample;

        private final boolean isDerived;

        public boolean isDerived()
        {
            return isDerived;
        }

        ExternalDataWithSample(ExternalData externalData, Sample sample, boolean isDerived)
        {
            this.isDerived = isDerived;
            this.externalData = externalData;
            this.sample = sample;
        }

        private ExternalData getExternalData()
        {
            return externalData;
        }

        private Sample getSample()
        {
            return sample;
        }

    }
}
