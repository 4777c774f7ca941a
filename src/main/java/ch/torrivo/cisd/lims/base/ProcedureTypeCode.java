package ch.torrivo.cisd.lims.base;

/**
 * The code of a {@link ProcedureType}.
 */
public final class ProcedureTypeCode
{
    /** The procedure that acquires measurement data. */
    public static final ProcedureTypeCode DATA_ACQUISITION =
            new ProcedureTypeCode("DATA_ACQUISITION");

    private final String code;

    private ProcedureTypeCode(String code)
    {
        this.code = code;
    }

    public final String getCode()
    {
        return code;
    }
}
