/*
 * Builds EntityPropertyFiller objects from parsed line tokens through the generic parser factory,
 * then rejects any whose property value is empty with a ParserException naming the entity code.
 * The protected constructor lets subclasses reuse the same check while the superclass creates a
 * subclass of EntityPropertyFiller.
 */
package ch.torrivo.cisd.lims.client.commands.factory;

import ch.torrivo.cisd.common.parser.AbstractParserObjectFactory;
import ch.torrivo.cisd.common.parser.IPropertyMapper;
import ch.torrivo.cisd.common.parser.ParserException;
import ch.torrivo.cisd.lims.base.EntityPropertyFiller;

/**
 * Object factory for {@link EntityPropertyFiller} objects.
 * 
 */
public class EntityPropertyFillerFactory extends AbstractParserObjectFactory<EntityPropertyFiller>
{
    public EntityPropertyFillerFactory(final IPropertyMapper propertyMapper)
    {
        this(EntityPropertyFiller.class, propertyMapper);
    }

    @SuppressWarnings("unchecked")
    protected EntityPropertyFillerFactory(Class<? extends EntityPropertyFiller> clazz,
            IPropertyMapper propertyMapper)
    {
        // The cast is unchecked because the superclass takes Class<EntityPropertyFiller>; it holds
        // because the parameter bound limits clazz to EntityPropertyFiller or a subclass.
        super((Class<EntityPropertyFiller>) clazz, propertyMapper);
    }

    private final void ensureTypeValid(final EntityPropertyFiller property)
    {
        final String propertyValue = property.getPropertyValue();
        // Only a zero-length value is rejected; a value made only of spaces passes this check.
        if (propertyValue.length() == 0)
        {
            throw new ParserException(String.format("Value for entity with code '%s' is not specified!", property
                    .getEntityCode()));
        }
    }

    //
    // TO PARSE FACTORY INTERFACE
    //

    /** {@inheritDoc} */
    @Override
    public final EntityPropertyFiller createObject(final String[] lineTokens) throws ParserException
    {
        // Validation runs after the superclass has filled the object from the tokens, so the check
        // sees the mapped value.
        final EntityPropertyFiller property = super.createObject(lineTokens);
        ensureTypeValid(property);
        return property;
    }
}
