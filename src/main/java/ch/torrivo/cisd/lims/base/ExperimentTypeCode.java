/*
 * Keeps one shared instance per upper-cased experiment type code. The two predefined constants go
 * into a static map when the class loads; getExperimentTypeCode checks a requested code,
 * upper-cases it and returns the mapped instance, creating and storing one on first request.
 * equals and hashCode compare the code string alone.
 */
package ch.torrivo.cisd.lims.base;

import java.util.HashMap;
import java.util.Map;

/**
 * A unique code of a {@link ExperimentType}.
 * 
 */
public final class ExperimentTypeCode
{
    private static final String SIRNA_HCS_CODE = "SIRNA_HCS";

    private static final String COMPOUND_HCS_CODE = "COMPOUND_HCS";

    /** siRNA high-content screening. */
    public static final ExperimentTypeCode SIRNA_HCS = new ExperimentTypeCode(SIRNA_HCS_CODE);

    /** Compound high-content screening. */
    public static final ExperimentTypeCode COMPOUND_HCS = new ExperimentTypeCode(COMPOUND_HCS_CODE);

    /**
     * Holds every instance handed out, keyed by upper-cased code; nothing is ever removed, so each
     * distinct code requested stays for the life of the class.
     */
    private static final Map<String, ExperimentTypeCode> codeToObjectMap =
            new HashMap<String, ExperimentTypeCode>();
    /**
     * Must stay below the map declaration: static initializers run in textual order, and above it
     * this block would call put on a null map.
     */
    static
    {
        codeToObjectMap.put(SIRNA_HCS_CODE, SIRNA_HCS);
        codeToObjectMap.put(COMPOUND_HCS_CODE, COMPOUND_HCS);
    }

    private final String code;

    private ExperimentTypeCode(String code)
    {
        this.code = code;
    }

    /** Returns the code. */
    public final String getCode()
    {
        return code;
    }

    public static final ExperimentTypeCode getExperimentTypeCode(String typeCode)
    {
        assert typeCode != null : "Unspecified experiment type code.";
        // Checks the raw input before upper-casing: an empty code or 1ABC is rejected, while
        // sirna_hcs passes and resolves to the SIRNA_HCS constant itself.
        if ((typeCode.length() == 0) || (Character.isLetter(typeCode.charAt(0)) == false))
        {
            throw new IllegalArgumentException(String.format(
                    "Illegal experiment type code '%s'.", typeCode));
        }
        String typeCodeUpperCase = typeCode.toUpperCase();
        ExperimentTypeCode typeCodeObject;
        // The lock makes get-then-put one step, so two threads asking for the same new code
        // receive the same instance; HashMap alone gives no such guarantee.
        synchronized (codeToObjectMap)
        {
            typeCodeObject = codeToObjectMap.get(typeCodeUpperCase);
            if (typeCodeObject == null)
            {
                typeCodeObject = new ExperimentTypeCode(typeCodeUpperCase);
                codeToObjectMap.put(typeCodeUpperCase, typeCodeObject);
            }
        }
        return typeCodeObject;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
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
        ExperimentTypeCode other = (ExperimentTypeCode) obj;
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

}
