/*
 * Names a sample type and says whether it is a screening type.
 */
package ch.torrivo.cisd.lims.webclient.client.dto;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The type of a sample; screening types have a plate layout.
 */
public class SampleType implements IsSerializable
{
    private String code;

    /**
     * Derived on the server from the type code rather than stored with the type. It is true when
     * the service's type-code lookup reports a screening plate.
     */
    private boolean screeningType;

    public SampleType()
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

    public boolean isScreeningType()
    {
        return screeningType;
    }

    public void setScreeningType(boolean screeningType)
    {
        this.screeningType = screeningType;
    }
}
