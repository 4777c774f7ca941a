/*
 * Names a sample by its code and its sample type code; both are fixed in the constructor and there
 * are no setters, though either may be null.
 */
package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

public class SampleCriteria implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String code;

    private String sampleTypeCode;

    public SampleCriteria(String code, String sampleTypeCode)
    {
        this.code = code;
        this.sampleTypeCode = sampleTypeCode;
    }

    public String getCode()
    {
        return code;
    }

    public String getSampleTypeCode()
    {
        return sampleTypeCode;
    }
}
