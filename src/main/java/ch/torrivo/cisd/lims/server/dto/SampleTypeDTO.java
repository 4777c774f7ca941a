/*
 * Treats a sample type as the control layout exactly when its code equals the code of
 * SampleTypeCode.CONTROL_LAYOUT.
 */
package ch.torrivo.cisd.lims.server.dto;

import ch.torrivo.cisd.lims.base.SampleTypeCode;

/**
 * A type of samples (plates).
 */
public final class SampleTypeDTO extends EntityTypeDTO
{
    public final boolean isControlLayout()
    {
        return SampleTypeCode.CONTROL_LAYOUT.getCode().equals(getCode());
    }
}
