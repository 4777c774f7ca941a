package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.server.dto.ICodeAndIDHolder;
import ch.torrivo.cisd.lims.server.dto.IUntypedValueSetter;

import java.util.Set;

/**
 * The interface for an object that is the able to map IDs onto codes.
 * 
 */
public interface IPropertyValueProvider
{

    /**
     * Check whether a mapping exists for the specified <var>entity</var> and try to map unspecified values.
     * 
     * @return <code>true</code>, if mapping exists and value has been set or valueSetter does not have unspecified
     *         values, <code>false</code> otherwise.
     */
    public boolean attemptToSetUntypedValue(IUntypedValueSetter valueSetter, ICodeAndIDHolder entity);

    /** Returns the set of unmatched key values (typically code or ID). */
    public Set<IKey> getUnmatchedValues();

    /**
     * Returns the key of a property of the specified <var>entity</var>.
     */
    public IKey getKey(ICodeAndIDHolder entity);
}
