// Replacement for the maker's support library class (not obtainable): only the members this project calls.
package ch.torrivo.cisd.common.logging;

/**
 * The categories of log messages. A logger's name starts with its category.
 */
public enum LogCategory
{
    OPERATION
}
