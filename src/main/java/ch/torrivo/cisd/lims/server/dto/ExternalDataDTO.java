/*
 * Carries one data set as a mutable bean with no constructor arguments, so every field starts
 * null. The producing procedure is kept twice, as procedureID and as a loaded ProcedureDTO. Unlike
 * the id getters of SampleDTO, getProcedureID returns the stored id even after a procedure object
 * is set, so the caller keeps the two in step. Parent data set and producer are referred to only
 * by code, with no object form.
 */
package ch.torrivo.cisd.lims.server.dto;

import ch.torrivo.cisd.common.types.BooleanOrUnknown;

import java.util.Date;

/**
 * A data set produced by a procedure and acquired from or derived from a sample.
 */
public final class ExternalDataDTO
{
    /**
     * Shared zero-length array. SampleDTO uses it as the default for its measurement and derived
     * data, so those getters return an empty array rather than null. An array of length zero has
     * no element to change, so one instance can serve every sample.
     */
    public static final ExternalDataDTO[] EMPTY_ARRAY = new ExternalDataDTO[0];

    private Long id;

    private String code;

    /**
     * Independent of procedure. setProcedure leaves this value as it was, and setProcedureID
     * leaves procedure as it was.
     */
    private Long procedureID;

    private ProcedureDTO procedure;

    /**
     * Null until setComplete is called. Null is distinct from every BooleanOrUnknown value, so
     * readers handle it separately.
     */
    private BooleanOrUnknown complete;

    /**
     * Typed as the ObservableTypeDTO subclass, while fileFormatType uses the general
     * EntityTypeDTO.
     */
    private ObservableTypeDTO observableType;

    private EntityTypeDTO fileFormatType;

    private String location;

    /**
     * java.util.Date is mutable, and the getter returns this same instance, so a caller that
     * changes it changes this data set.
     */
    private Date productionDate;

    private Date registrationDate;

    /**
     * Only a code, not an id or an object, so finding the parent data set means a lookup by code.
     */
    private String parentDataSetCode;

    private String dataProducerCode;

    public final Long getId()
    {
        return id;
    }

    public final void setId(final Long id)
    {
        this.id = id;
    }

    public final String getCode()
    {
        return code;
    }

    public final void setCode(final String code)
    {
        this.code = code;
    }

    /**
     * The id of the procedure that produced the data set.
     */
    public final Long getProcedureID()
    {
        return procedureID;
    }

    public final void setProcedureID(final Long procedureID)
    {
        this.procedureID = procedureID;
    }

    public final ProcedureDTO getProcedure()
    {
        return procedure;
    }

    public final void setProcedure(final ProcedureDTO procedure)
    {
        this.procedure = procedure;
    }

    public final BooleanOrUnknown getComplete()
    {
        return complete;
    }

    public final void setComplete(final BooleanOrUnknown complete)
    {
        this.complete = complete;
    }

    public final ObservableTypeDTO getObservableType()
    {
        return observableType;
    }

    public final void setObservableType(final ObservableTypeDTO observableType)
    {
        this.observableType = observableType;
    }

    public final EntityTypeDTO getFileFormatType()
    {
        return fileFormatType;
    }

    public final void setFileFormatType(final EntityTypeDTO fileFormatType)
    {
        this.fileFormatType = fileFormatType;
    }

    public final String getLocation()
    {
        return location;
    }

    public final void setLocation(final String location)
    {
        this.location = location;
    }

    public final Date getProductionDate()
    {
        return productionDate;
    }

    public final void setProductionDate(final Date productionDate)
    {
        this.productionDate = productionDate;
    }

    public final Date getRegistrationDate()
    {
        return registrationDate;
    }

    public final void setRegistrationDate(final Date registrationDate)
    {
        this.registrationDate = registrationDate;
    }

    public final String getParentDataSetCode()
    {
        return parentDataSetCode;
    }

    public final void setParentDataSetCode(final String parentDataSetCode)
    {
        this.parentDataSetCode = parentDataSetCode;
    }

    public final String getDataProducerCode()
    {
        return dataProducerCode;
    }

    public final void setDataProducerCode(final String dataProducerCode)
    {
        this.dataProducerCode = dataProducerCode;
    }
}
