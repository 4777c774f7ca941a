/*
 * Tells, for one procedure type of an experiment, a path and a description of how its data are
 * processed. The converter copies all three fields unchanged from the service, in the order the
 * service lists the instructions.
 */
package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * How the data of a procedure type of an experiment are processed.
 */
public class ProcessingInstruction implements IsSerializable
{
    private String procedureTypeCode;

    private String path;

    private String description;

    public ProcessingInstruction()
    {
    }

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
}
