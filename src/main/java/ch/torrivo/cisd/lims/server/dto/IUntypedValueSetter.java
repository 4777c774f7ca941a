package ch.torrivo.cisd.lims.server.dto;

/**
 * Receives a property value in its untyped (string) form.
 */
public interface IUntypedValueSetter
{
    /**
     * Sets the value; for a vocabulary property <var>vocabularyTermIdOrNull</var> is the id of the
     * term the value names.
     */
    public void setUntypedValue(String untypedValueOrNull, Long vocabularyTermIdOrNull);
}
