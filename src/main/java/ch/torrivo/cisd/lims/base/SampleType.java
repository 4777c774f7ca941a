/*
 * A sample type that counts as the control layout exactly when its code equals the control layout
 * type code.
 */
package ch.torrivo.cisd.lims.base;

public class SampleType extends EntityType
{
    private static final long serialVersionUID = 1L;

    public static final SampleType[] EMPTY_ARRAY = new SampleType[0];

    public boolean isControlLayout()
    {
        return SampleTypeCode.CONTROL_LAYOUT.getCode().equals(getCode());
    }
}
