// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.types;

/**
 * A boolean that may also be unknown.
 */
public enum BooleanOrUnknown
{
    TRUE, FALSE, UNKNOWN
}
