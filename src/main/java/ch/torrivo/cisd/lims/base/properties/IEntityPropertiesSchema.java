package ch.torrivo.cisd.lims.base.properties;

import ch.torrivo.cisd.common.exceptions.UserFailureException;

import java.util.Collection;

/**
 * The property types of one entity type, by property code.
 */
public interface IEntityPropertiesSchema
{
    /** Returns the property codes, in the order the schema was given. */
    public Collection<String> getAllNames();

    /** Returns the schema of property <var>name</var>, or <code>null</code> if it is unknown. */
    public EntityPropertySchema getPropertySchema(String name);

    /**
     * Returns the typed value of <var>untypedValueOrNull</var> for property <var>name</var>.
     * 
     * @throws UserFailureException if the property is unknown or the value does not fit its data
     *             type or vocabulary.
     */
    public EntityPropertyValue validateAndCreateValue(String name, String untypedValueOrNull)
            throws UserFailureException;
}
