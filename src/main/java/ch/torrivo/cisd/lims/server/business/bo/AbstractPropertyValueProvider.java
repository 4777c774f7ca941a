package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.collections.IKeyExtractor;
import ch.torrivo.cisd.common.collections.TableMap;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.base.properties.EntityPropertiesSchema;
import ch.torrivo.cisd.lims.base.properties.EntityPropertySchema;
import ch.torrivo.cisd.lims.base.properties.IEntityPropertiesSchema;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.server.dataaccess.IVocabularyDAO;
import ch.torrivo.cisd.lims.server.dto.ICodeAndIDHolder;
import ch.torrivo.cisd.lims.server.dto.IUntypedValueSetter;
import ch.torrivo.cisd.lims.server.dto.PropertyTypeDTO;
import ch.torrivo.cisd.lims.server.dto.VocabularyTermDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Gives an entity the value of the filler whose key matches the entity's key, or else the default
 * value. Subclasses define the keys and must call
 * {@link #setEntityPropertyFillers(EntityPropertyFiller[])} at the end of their constructor.
 */
abstract class AbstractPropertyValueProvider implements IPropertyValueProvider
{
    private final PropertyTypeDTO propertyType;

    /** The schema of the one property, which checks a value against its data type. */
    private final IEntityPropertiesSchema schema;

    private final IVocabularyDAO vocabularyDAO;

    private final String untypedDefaultValueOrNull;

    private IKeyExtractor<IKey, EntityPropertyFiller> keyExtractor;

    private TableMap<IKey, EntityPropertyFiller> fillersByKey;

    private final Set<IKey> matchedKeys = new HashSet<IKey>();

    /** Term code (upper case) to term ID; loaded on first use. */
    private Map<String, Long> vocabularyTermIds;

    AbstractPropertyValueProvider(final PropertyTypeDTO propertyType,
            final IVocabularyDAO vocabularyDAO, final String untypedDefaultValueOrNull)
    {
        this.propertyType = propertyType;
        this.vocabularyDAO = vocabularyDAO;
        this.untypedDefaultValueOrNull = untypedDefaultValueOrNull;
        final PropertyType type = new PropertyType();
        type.setCode(propertyType.getCode());
        type.setType(propertyType.getDataType().createSimple());
        final EntityPropertySchema propertySchema = new EntityPropertySchema();
        propertySchema.setPropertyType(type);
        schema = EntityPropertiesSchema.create(Collections.singletonList(propertySchema));
    }

    /** Returns the extractor giving the key of a filler. */
    protected abstract IKeyExtractor<IKey, EntityPropertyFiller> createKeyExtractor();

    /** Returns the key of <var>entity</var>, or <code>null</code> if no filler can match it. */
    protected abstract IKey tryTranslate(ICodeAndIDHolder entity);

    /**
     * Keys the given fillers (<code>null</code> means none) with {@link #createKeyExtractor()}.
     */
    protected final void setEntityPropertyFillers(final EntityPropertyFiller[] fillersOrNull)
    {
        keyExtractor = createKeyExtractor();
        fillersByKey =
                new TableMap<IKey, EntityPropertyFiller>(fillersOrNull == null ? null : Arrays
                        .asList(fillersOrNull), keyExtractor,
                        TableMap.UniqueKeyViolationStrategy.ERROR);
    }

    /**
     * Returns the ID of the vocabulary term <var>value</var> if the property type has a
     * vocabulary, <code>null</code> otherwise.
     * 
     * @throws UserFailureException if the value is not a term of the vocabulary.
     */
    private final Long tryGetVocabularyTermId(final String value)
    {
        final String vocabularyCode = propertyType.getVocabularyCode();
        if (vocabularyCode == null || value == null)
        {
            return null;
        }
        if (vocabularyTermIds == null)
        {
            vocabularyTermIds = new HashMap<String, Long>();
            for (final VocabularyTermDTO term : vocabularyDAO.listVocabularyTerms(vocabularyCode))
            {
                vocabularyTermIds.put(term.getCode().toUpperCase(), term.getId());
            }
        }
        final Long termId = vocabularyTermIds.get(value.toUpperCase());
        if (termId == null)
        {
            throw UserFailureException.fromTemplate(
                    "Incorrect value '%s' for a controlled vocabulary set '%s'.", value,
                    vocabularyCode);
        }
        return termId;
    }

    //
    // IPropertyValueProvider
    //

    public final boolean attemptToSetUntypedValue(final IUntypedValueSetter valueSetter,
            final ICodeAndIDHolder entity)
    {
        final IKey key = tryTranslate(entity);
        final EntityPropertyFiller filler = key == null ? null : fillersByKey.tryGet(key);
        final String value;
        if (filler != null)
        {
            value = filler.getPropertyValue();
            matchedKeys.add(key);
        } else if (untypedDefaultValueOrNull != null)
        {
            value = untypedDefaultValueOrNull;
        } else
        {
            return false;
        }
        // The value is checked as on registration, before anything is stored.
        schema.validateAndCreateValue(propertyType.getCode(), value);
        valueSetter.setUntypedValue(value, tryGetVocabularyTermId(value));
        return true;
    }

    /**
     * Returns the keys of the fillers which matched no entity so far, ordered by
     * {@link IKey#KEY_COMPARATOR}.
     */
    public final Set<IKey> getUnmatchedValues()
    {
        final Set<IKey> unmatched = new TreeSet<IKey>(IKey.KEY_COMPARATOR);
        for (final EntityPropertyFiller filler : fillersByKey)
        {
            final IKey key = keyExtractor.getKey(filler);
            if (matchedKeys.contains(key) == false)
            {
                unmatched.add(key);
            }
        }
        return unmatched;
    }
}
