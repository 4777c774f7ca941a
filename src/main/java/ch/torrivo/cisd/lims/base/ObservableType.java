/*
 * An EntityType with no added fields, kept as a distinct type.
 */
package ch.torrivo.cisd.lims.base;

public class ObservableType extends EntityType
{
    private static final long serialVersionUID = 1L;
}
