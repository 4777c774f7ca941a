/*
 * Describes one data set of a sample as sent to the web client. The converter builds it from the
 * service's data set bean and uses it for both measured and derived data. A field whose source
 * object is missing stays null.
 */
package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.util.Date;

/**
 * A data set measured on or derived from a sample.
 */
public class ExternalData implements IsSerializable
{
    private String code;

    /**
     * Type code of the procedure that produced the data. It is null when the data set has no
     * procedure.
     */
    private String procedureTypeCode;

    /**
     * Filled from the production date of the data set.
     */
    private Date measurementTimestamp;

    /**
     * Has three states: TRUE, FALSE, or null when completeness is unknown or not given by the
     * service.
     */
    private Boolean complete;

    /**
     * Null when the data set has no file format type.
     */
    private String fileFormatTypeCode;

    private String location;

    /**
     * Null when the data set has no observable type.
     */
    private String observableTypeCode;

    /**
     * Only the code is sent; the parent data set itself is not converted.
     */
    private String parentDataSetCode;

    private String dataProducerCode;

    public ExternalData()
    {
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getProcedureTypeCode()
    {
        return procedureTypeCode;
    }

    public void setProcedureTypeCode(String procedureTypeCode)
    {
        this.procedureTypeCode = procedureTypeCode;
    }

    public Date getMeasurementTimestamp()
    {
        return measurementTimestamp;
    }

    public void setMeasurementTimestamp(Date measurementTimestamp)
    {
        this.measurementTimestamp = measurementTimestamp;
    }

    public Boolean getComplete()
    {
        return complete;
    }

    public void setComplete(Boolean complete)
    {
        this.complete = complete;
    }

    public String getFileFormatTypeCode()
    {
        return fileFormatTypeCode;
    }

    public void setFileFormatTypeCode(String fileFormatTypeCode)
    {
        this.fileFormatTypeCode = fileFormatTypeCode;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public String getObservableTypeCode()
    {
        return observableTypeCode;
    }

    public void setObservableTypeCode(String observableTypeCode)
    {
        this.observableTypeCode = observableTypeCode;
    }

    public String getParentDataSetCode()
    {
        return parentDataSetCode;
    }

    public void setParentDataSetCode(String parentDataSetCode)
    {
        this.parentDataSetCode = parentDataSetCode;
    }

    public String getDataProducerCode()
    {
        return dataProducerCode;
    }

    public void setDataProducerCode(String dataProducerCode)
    {
        this.dataProducerCode = dataProducerCode;
    }
}
