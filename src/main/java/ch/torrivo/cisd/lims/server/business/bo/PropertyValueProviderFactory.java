package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dto.PropertyTypeDTO;

/**
 * Creates the property value provider fitting the entity kind: experiments are matched by code,
 * project and group, all other entities by code.
 */
public final class PropertyValueProviderFactory implements IPropertyValueProviderFactory
{
    private final IDAOFactory daoFactory;

    public PropertyValueProviderFactory(final IDAOFactory daoFactory)
    {
        this.daoFactory = daoFactory;
    }

    //
    // IPropertyValueProviderFactory
    //

    /**
     * The caller passes the session's group ID as <var>groupId</var>.
     */
    public final IPropertyValueProvider create(final EntityKind entityKind, final long groupId,
            final PropertyTypeDTO propertyTypeDTO, final String propertyValueOrNull,
            final ch.torrivo.cisd.lims.base.EntityPropertyFiller[] fillers)
    {
        if (entityKind == EntityKind.EXPERIMENT)
        {
            return new ExperimentPropertyValueProvider(propertyTypeDTO, daoFactory,
                    propertyValueOrNull, fillers, groupId);
        }
        return new CodeBasedPropertyValueProvider(propertyTypeDTO, daoFactory.getVocabularyDAO(),
                propertyValueOrNull, fillers);
    }
}
