/*
 * An EntityType with no members of its own; listFileFormatTypes returns these.
 */
package ch.torrivo.cisd.lims.base;

public class FileFormatType extends EntityType
{
    private static final long serialVersionUID = 1L;
}
