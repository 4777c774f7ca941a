/*
 * Keeps one shared map from upper-case code strings to sample type objects. The five constants are
 * built at class load and registered by the static block. getSampleTypeCode looks a code up
 * case-insensitively, and for an unknown code it creates and caches a new type that is neither
 * parent-required nor a screening plate. Equality and hashing depend on the code string alone.
 */
package ch.torrivo.cisd.lims.base;

import java.util.HashMap;
import java.util.Map;

/**
 * The code of a sample type.
 * 
 */
public final class SampleTypeCode
{
    // All known sample types.
    private static final Map<String, SampleTypeCode> codeToObjectMap =
            new HashMap<String, SampleTypeCode>();

    private static final String MASTER_PLATE_CODE = "MASTER_PLATE";

    private static final String DILUTION_PLATE_CODE = "DILUTION_PLATE";

    private static final String CELL_PLATE_CODE = "CELL_PLATE";

    private static final String REINFECT_PLATE_CODE = "REINFECT_PLATE";

    private static final String CONTROL_LAYOUT_CODE = "CONTROL_LAYOUT";

    /**
     * Arguments are code, parentRequired, then screeningPlate; the label is derived from the code,
     * so "MASTER_PLATE" gets the label "master plate".
     */
    public static final SampleTypeCode MASTER_PLATE =
            new SampleTypeCode(MASTER_PLATE_CODE, false, true);

    public static final SampleTypeCode DILUTION_PLATE =
            new SampleTypeCode(DILUTION_PLATE_CODE, true, true);

    public static final SampleTypeCode CELL_PLATE =
            new SampleTypeCode(CELL_PLATE_CODE, true, true);

    /**
     * Passes an explicit label, so this type reads "reinfection plate" rather than the derived
     * "reinfect plate".
     */
    public static final SampleTypeCode REINFECT_PLATE =
            new SampleTypeCode(REINFECT_PLATE_CODE, true, "reinfection plate", true);

    public static final SampleTypeCode CONTROL_LAYOUT =
            new SampleTypeCode(CONTROL_LAYOUT_CODE, false, true);
    /**
     * This block must follow the constant declarations: static initializers run in textual order,
     * so placed earlier it would register null values.
     */
    static
    {
        codeToObjectMap.put(MASTER_PLATE_CODE, MASTER_PLATE);
        codeToObjectMap.put(DILUTION_PLATE_CODE, DILUTION_PLATE);
        codeToObjectMap.put(CELL_PLATE_CODE, CELL_PLATE);
        codeToObjectMap.put(REINFECT_PLATE_CODE, REINFECT_PLATE);
        codeToObjectMap.put(CONTROL_LAYOUT_CODE, CONTROL_LAYOUT);

    }

    private final String code;

    private final boolean parentRequired;

    private final String label;

    private final boolean screeningPlate;

    private SampleTypeCode(String code, boolean parentRequired, boolean screeningPlate)
    {
        this(code, parentRequired, codeToLabel(code), screeningPlate);
    }

    private SampleTypeCode(String code, boolean parentRequired, String label,
            boolean screeningPlate)
    {
        this.code = code;
        this.parentRequired = parentRequired;
        this.label = label;
        this.screeningPlate = screeningPlate;
    }

    private static String codeToLabel(String code)
    {
        // The "_" pattern has no regex metacharacters, so it matches literally; "CELL_PLATE"
        // becomes "cell plate".
        return code.toLowerCase().replaceAll("_", " ");
    }

    public final String getCode()
    {
        return code;
    }

    public final boolean isParentRequired()
    {
        return parentRequired;
    }

    public final boolean isScreeningPlate()
    {
        return screeningPlate;
    }

    public final String getLabel()
    {
        return label;
    }

    /** Same as {@link #getLabel()}. */
    public final String getDescription()
    {
        return label;
    }

    /** Returns the five constants in declaration order. */
    public static final SampleTypeCode[] values()
    {
        // A fresh array is built on each call, so callers cannot alter it for others; it never
        // includes types created later by getSampleTypeCode.
        return new SampleTypeCode[]
            { MASTER_PLATE, DILUTION_PLATE, CELL_PLATE, REINFECT_PLATE, CONTROL_LAYOUT };
    }

    public static final SampleTypeCode getSampleTypeCode(final String typeCode)
    {
        assert typeCode != null : "Unspecified sample type code.";
        // Rejects empty codes and codes not starting with a letter, so "1X" throws. With
        // assertions disabled, a null code fails here with a NullPointerException.
        if (typeCode.length() == 0 || Character.isLetter(typeCode.charAt(0)) == false)
        {
            throw new IllegalArgumentException(String.format(
                    "Illegal sample type code '%s'.", typeCode));
        }
        // Upper-casing makes lookup case-insensitive, so "cell_plate" returns the CELL_PLATE
        // constant.
        final String typeCodeUpperCase = typeCode.toUpperCase();
        // Holding the map's lock makes the get-then-put atomic, so concurrent first requests for
        // one new code share a single instance.
        synchronized (codeToObjectMap)
        {
            SampleTypeCode typeCodeObject = codeToObjectMap.get(typeCodeUpperCase);
            if (typeCodeObject == null)
            {
                // The label is derived from the upper-cased code, so "foo_bar" gets the label "foo
                // bar".
                typeCodeObject = new SampleTypeCode(typeCodeUpperCase, false, false);
                codeToObjectMap.put(typeCodeUpperCase, typeCodeObject);
            }
            return typeCodeObject;
        }
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Flags and label are ignored, matching equals, which compares only the code.
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        SampleTypeCode other = (SampleTypeCode) obj;
        if (code == null)
        {
            if (other.code != null)
            {
                return false;
            }
        } else if (code.equals(other.code) == false)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Returns the raw code, such as "CELL_PLATE", not the label.
        return code;
    }
}
