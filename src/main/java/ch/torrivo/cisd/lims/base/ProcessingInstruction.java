/*
 * Bundles a processing instruction: the code of a procedure type, a path, a description, a
 * ProcessingParameters object with a file name and raw bytes, and who registered it and when.
 * Every field is a plain nullable value with a getter and a setter, and nothing here checks that
 * the fields agree.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;
import java.util.Date;

public class ProcessingInstruction implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String procedureTypeCode;

    private String path;

    private String description;

    /**
     * Stays null when no parameters were supplied; for example,
     * ProcessingParameters.tryToCreateFromBinary returns null for missing content.
     */
    private ProcessingParameters parameters;

    private Person registrator;

    /**
     * The mutable Date is kept by reference, as given.
     */
    private Date registrationDate;

    public String getProcedureTypeCode()
    {
        return procedureTypeCode;
    }

    public void setProcedureTypeCode(String procedureTypeCode)
    {
        this.procedureTypeCode = procedureTypeCode;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public ProcessingParameters getParameters()
    {
        return parameters;
    }

    public void setParameters(ProcessingParameters parameters)
    {
        this.parameters = parameters;
    }

    public Person getRegistrator()
    {
        return registrator;
    }

    public void setRegistrator(Person registrator)
    {
        this.registrator = registrator;
    }

    public Date getRegistrationDate()
    {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate)
    {
        this.registrationDate = registrationDate;
    }
}
