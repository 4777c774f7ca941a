/*
 * Reuses the EntityPropertyFiller parsing and empty-value check, but has the superclass create
 * ExperimentPropertyFiller objects by passing that class to the protected constructor.
 */
package ch.torrivo.cisd.lims.client.commands.factory;

import ch.torrivo.cisd.common.parser.IPropertyMapper;
import ch.torrivo.cisd.lims.base.ExperimentPropertyFiller;

/**
 * Object factory for {@link ExperimentPropertyFiller} objects.
 * 
 */
public final class ExperimentPropertyFillerFactory extends EntityPropertyFillerFactory
{
    public ExperimentPropertyFillerFactory(final IPropertyMapper propertyMapper)
    {
        super(ExperimentPropertyFiller.class, propertyMapper);
    }
}
