/*
 * Describes one data set as plain fields: its code, the Procedure it belongs to, a completeness
 * value, observable and file format types, a location, production and registration dates, and the
 * codes of a parent data set and a data producer. ILIMSService.registerDataSet takes one of these
 * and returns a code. With no equals, hashCode or ordering, two instances with the same code are
 * still different objects in collections.
 */
package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.common.types.BooleanOrUnknown;

import java.io.Serializable;
import java.util.Date;

public class ExternalData implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private Procedure procedure;

    /**
     * Typed as BooleanOrUnknown rather than boolean, so it is null until set, like every other
     * reference field here.
     */
    private BooleanOrUnknown complete;

    private ObservableType observableType;

    private FileFormatType fileFormatType;

    /**
     * Both dates are stored and returned as the given Date objects, so changing one afterwards
     * changes this data set too.
     */
    private Date registrationDate;

    private String location;

    private Date productionDate;

    /**
     * Parent data set and producer are held as codes, not objects, so nothing here checks that
     * they exist.
     */
    private String parentDataSetCode;

    private String dataProducerCode;

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public Procedure getProcedure()
    {
        return procedure;
    }

    public void setProcedure(Procedure procedure)
    {
        this.procedure = procedure;
    }

    public BooleanOrUnknown getComplete()
    {
        return complete;
    }

    public void setComplete(BooleanOrUnknown complete)
    {
        this.complete = complete;
    }

    public ObservableType getObservableType()
    {
        return observableType;
    }

    public void setObservableType(ObservableType observableType)
    {
        this.observableType = observableType;
    }

    public FileFormatType getFileFormatType()
    {
        return fileFormatType;
    }

    public void setFileFormatType(FileFormatType fileFormatType)
    {
        this.fileFormatType = fileFormatType;
    }

    public Date getRegistrationDate()
    {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate)
    {
        this.registrationDate = registrationDate;
    }

    public String getLocation()
    {
        return location;
    }

    public void setLocation(String location)
    {
        this.location = location;
    }

    public Date getProductionDate()
    {
        return productionDate;
    }

    public void setProductionDate(Date productionDate)
    {
        this.productionDate = productionDate;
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
