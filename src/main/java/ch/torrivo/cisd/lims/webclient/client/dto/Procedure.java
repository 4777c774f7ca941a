package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * A procedure of an experiment and the samples it resulted in. The array is never
 * <code>null</code>.
 */
public class Procedure implements IsSerializable
{
    private String procedureTypeCode;

    private Sample[] resultSamples = new Sample[0];

    public Procedure()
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

    public Sample[] getResultSamples()
    {
        return resultSamples;
    }

    public void setResultSamples(Sample[] resultSamples)
    {
        this.resultSamples = resultSamples;
    }
}
