package ch.torrivo.cisd.lims.base;

import java.io.Serializable;

/**
 * The type of an entity, known by its code.
 */
public interface IEntityType extends Comparable<IEntityType>, Serializable
{
    public String getCode();

    public String getDescription();
}
