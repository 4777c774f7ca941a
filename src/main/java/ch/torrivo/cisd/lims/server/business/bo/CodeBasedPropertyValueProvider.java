/*
 * Supplies property values to entities by matching each filler to an entity through its code. The
 * key extractor turns a filler's entity code into a CodeKey, and tryTranslate turns an entity's
 * code into a CodeKey, so the inherited logic compares both sides by the same kind of key. getKey
 * exposes that translation for callers that need an entity's key.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.collections.IKeyExtractor;
import ch.torrivo.cisd.common.utilities.AbstractHashable;
import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.server.dataaccess.IVocabularyDAO;
import ch.torrivo.cisd.lims.server.dto.ICodeAndIDHolder;
import ch.torrivo.cisd.lims.server.dto.PropertyTypeDTO;

/**
 * Property value provider for {@link ICodeAndIDHolder} elements whose {@link ICodeAndIDHolder#getCode()} method is implemented. 
 *
 * @see AbstractPropertyValueProvider
 * @see ICodeAndIDHolder
 */
class CodeBasedPropertyValueProvider extends AbstractPropertyValueProvider
{

    /**
     * Fillers are set right after the base constructor, before any key is extracted from them.
     */
    CodeBasedPropertyValueProvider(PropertyTypeDTO propertyType, IVocabularyDAO vocabularyDAO,
            String untypedDefaultValueOrNull, EntityPropertyFiller[] fillers)
    {
        super(propertyType, vocabularyDAO, untypedDefaultValueOrNull);
        setEntityPropertyFillers(fillers);
    }

    /**
     * Keys each filler by the entity code it names.
     */
    @Override
    protected final IKeyExtractor<IKey, EntityPropertyFiller> createKeyExtractor()
    {
        return new IKeyExtractor<IKey, EntityPropertyFiller>()
            {
                public final IKey getKey(EntityPropertyFiller v)
                {
                    return new CodeKey(v.getEntityCode());
                }
            };
    }

    /**
     * Always builds a key and never returns null; a null entity code fails the CodeKey assertion
     * when assertions are enabled.
     */
    @Override
    protected final IKey tryTranslate(ICodeAndIDHolder codeAndIDHolder)
    {
        return new CodeKey(codeAndIDHolder.getCode());
    }

    /**
     * Gives callers the same key used for matching, so a reported entity can be compared with
     * filler keys.
     */
    public final IKey getKey(ICodeAndIDHolder codeAndIDHolder)
    {
        return tryTranslate(codeAndIDHolder);
    }

    //
    // Helper class
    //

    private final static class CodeKey extends AbstractHashable implements IKey
    {

        private final String code;

        CodeKey(String code)
        {
            assert code != null;
            this.code = code;
        }

        /**
         * The unique description is just the code, so two keys with the same code describe the
         * same entity.
         */
        public final String getUniqueDescription()
        {
            return code;
        }

    }

}
