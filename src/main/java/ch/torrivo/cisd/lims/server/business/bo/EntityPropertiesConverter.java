/*
 * Converts entity property values in both directions for one entity kind: between the stored DTO
 * form, which is keyed by entity property type IDs and carries vocabulary term IDs, and the simple
 * property form keyed by property codes. For each entity type code, a cache builds a descriptor on
 * first use from DAO lookups. The descriptor holds the type's property types, ID and code maps
 * over them, a validation schema, and term-ID maps for every controlled vocabulary those types
 * reference. Conversion to DTOs validates each value, resolves IDs through the descriptor and
 * looks up term IDs, then checks that each mandatory property was supplied. Cached descriptors are
 * never replaced or removed, so property type changes made after the first lookup for a code are
 * not seen by this instance.
 */
package ch.torrivo.cisd.lims.server.business.bo;

import ch.torrivo.cisd.common.collections.IKeyExtractor;
import ch.torrivo.cisd.common.collections.TableMap;
import ch.torrivo.cisd.common.exceptions.InternalErr;
import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.EntityProperties;
import ch.torrivo.cisd.lims.base.properties.EntityPropertiesSchema;
import ch.torrivo.cisd.lims.base.properties.EntityPropertySchema;
import ch.torrivo.cisd.lims.base.properties.EntityPropertyValue;
import ch.torrivo.cisd.lims.base.properties.IEntityPropertiesSchema;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.server.dataaccess.IDAOFactory;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityPropertyTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IEntityTypeDAO;
import ch.torrivo.cisd.lims.server.dataaccess.IVocabularyDAO;
import ch.torrivo.cisd.lims.server.dto.EntityPropertyValueDTO;
import ch.torrivo.cisd.lims.server.dto.EntityTypeDTO;
import ch.torrivo.cisd.lims.server.dto.IEntityPropertiesHolderDTO;
import ch.torrivo.cisd.lims.server.dto.VocabularyTermDTO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Class for converting {@link SimpleEntityProperty} objects to {@link EntityPropertyValueDTO} and
 * vice versa.
 * 
 * @see EntityPropertyValueDTO
 * @see SimpleEntityProperty
 */
class EntityPropertiesConverter implements IEntityPropertiesConverter
{
    /**
     * Holds one descriptor per entity type code; the property type and entity type DAOs it uses
     * are the ones chosen by the entity kind given to the constructor.
     */
    private final EntityPropertyTypesCache entityPropertyTypesCache;

    /**
     * Whole entity property type table mapped using entity property type IDs.
     */
    private static final class EntityPropertyTypeById extends
            TableMap<Long, EntityPropertySchema>
    {
        /**
         * Keys each property type row by its entity property type ID; lookups go through the
         * inherited tryGet, which returns null for an unknown ID.
         */
        EntityPropertyTypeById(Iterable<EntityPropertySchema> rows)
        {
            super(rows, new IKeyExtractor<Long, EntityPropertySchema>()
                {
                    public Long getKey(EntityPropertySchema e)
                    {
                        return e.getId();
                    }
                });
        }
    }
    
    /**
     * Whole entity property type table mapped using entity property type codes.
     */
    private static final class EntityPropertyTypeByName extends
            TableMap<String, EntityPropertySchema>
    {
        /**
         * Keys rows by code, the same string that serves as the property name in the schema and in
         * SimpleEntityProperty.
         */
        EntityPropertyTypeByName(Iterable<EntityPropertySchema> rows)
        {
            super(rows, new IKeyExtractor<String, EntityPropertySchema>()
                {
                    public String getKey(EntityPropertySchema e)
                    {
                        return e.getCode();
                    }
                });
        }
    }

    /**
     * Class for mapping used vocabulary term from vocabulary term to vocabulary term database ID.
     */
    private static class VocabularyTermsMap extends HashMap<String, Long>
    {
        /**
         * Used only to name the vocabulary in error messages.
         */
        private final String vocabularyCode;

        public VocabularyTermsMap(String vocabularyCode)
        {
            this.vocabularyCode = vocabularyCode;
        }

        /**
         * The term is upper-cased before lookup, so it matches only keys stored in upper case; for
         * example "red" finds an entry stored as "RED". A null term throws
         * IllegalArgumentException, and a term with no entry throws UserFailureException naming
         * both the term and the vocabulary.
         */
        public Long getTermId(final String vocabularyTerm)
        {
            if (vocabularyTerm == null)
            {
                throw new IllegalArgumentException("Unspecified vocabulary term for vocabulary set '"
                        + vocabularyCode + "'.");
            }
            final Long termId = super.get(vocabularyTerm.toUpperCase());
            if (termId == null)
            {
                throw UserFailureException.fromTemplate(
                        "Incorrect value '%s' for a controlled vocabulary set '%s'.",
                        vocabularyTerm, vocabularyCode);
            }
            return termId;
        }
    }
    
    /**
     * Mapping from vocabulary to vocabulary terms map.
     * 
     * @see {@link VocabularyTermsMap}
     */
    private static class UsedVocabularyTerms
    {
        /**
         * Keyed by vocabulary code; fetchUsedVocabularyTerms fills it with one terms map per
         * distinct vocabulary.
         */
        private final Map<String, VocabularyTermsMap> map = new HashMap<String, VocabularyTermsMap>();

        public void putVocabulary(String vocabularyCode, VocabularyTermsMap terms)
        {
            map.put(vocabularyCode, terms);
        }

        public boolean containsVocabulary(String vocabularyCode)
        {
            return map.containsKey(vocabularyCode);
        }

        /**
         * A vocabulary with no entry here is treated as an internal error rather than a user
         * error, because the descriptor is built after loading every vocabulary that its property
         * types reference.
         */
        public Long getTermId(String vocabularyCode, String vocabularyTerm)
        {
            final VocabularyTermsMap terms = map.get(vocabularyCode);
            if (terms == null)
            {
                throw InternalErr.error("Vocabulary terms were not fetched for " + vocabularyCode);
            }
            return terms.getTermId(vocabularyTerm);
        }
    }

    /**
     * Only the DAOs are obtained here; nothing is read from the database until a descriptor is
     * first requested.
     */
    EntityPropertiesConverter(EntityKind entityKind, IDAOFactory daoFactory)
    {
        entityPropertyTypesCache =
                new EntityPropertyTypesCache(daoFactory.getEntityPropertyTypeDAO(entityKind),
                        daoFactory.getEntityTypeDAO(entityKind), daoFactory.getVocabularyDAO());
    }

    //
    // IEntityPropertiesConverter
    //

    public SimpleEntityProperty[] convertProperties(IEntityPropertiesHolderDTO entity)
    {
        // Passes both the code and the ID of the entity's own type, so a cache miss can load the
        // descriptor without first looking up the type by code.
        EntityTypeDTO entityType = entity.getEntityType();
        EntityPropertyTypesDescriptor descriptor =
                entityPropertyTypesCache.getDescriptor(entityType.getCode(), entityType.getId());
        return convert(entity.getProperties(), descriptor);
    }

    private SimpleEntityProperty[] convert(EntityPropertyValueDTO[] properties,
            EntityPropertyTypesDescriptor descriptor)
    {
        final EntityProperties entityProperties =
                new EntityProperties(descriptor.getPropertiesSchema());
        // Each stored value is translated from its entity property type ID to its code; an ID
        // missing from the descriptor raises InternalErr.
        for (EntityPropertyValueDTO property : properties)
        {
            final String propertyName =
                    descriptor.getPropertyName(property.getEntityPropertyTypeId());
            entityProperties.setProperty(propertyName, property.tryGetUntypedValue());
        }
        // The result is built by EntityProperties from the schema and the values set above.
        return entityProperties.createSimpleOfAllProperties();
    }
    
    /**
     * The same registratorID is written into every produced DTO.
     */
    public EntityPropertyValueDTO[] convertProperties(SimpleEntityProperty[] properties,
            String entityTypeCode, Long registratorID)
    {
        EntityPropertyTypesDescriptor descriptor =
                entityPropertyTypesCache.getDescriptor(entityTypeCode);
        return convert(properties, descriptor, registratorID);
    }
    
    /**
     * Converts one property with the same validation and lookups as the array form, but without
     * the mandatory-property check, which needs the whole set.
     */
    public EntityPropertyValueDTO convertProperty(SimpleEntityProperty property,
            String entityTypeCode, Long registratorID)
    {
        EntityPropertyTypesDescriptor descriptor =
                entityPropertyTypesCache.getDescriptor(entityTypeCode);
        return convert(property, descriptor, registratorID);
    }

    private EntityPropertyValueDTO[] convert(SimpleEntityProperty[] properties,
            EntityPropertyTypesDescriptor descriptor, Long registratorID)
    {
        // The result has the same length and order as the input array.
        final EntityPropertyValueDTO[] result = new EntityPropertyValueDTO[properties.length];
        final Set<String> presentProperties = new HashSet<String>();
        final IEntityPropertiesSchema schema = descriptor.getPropertiesSchema();
        for (int i = 0; i < properties.length; i++)
        {
            SimpleEntityProperty property = properties[i];
            // Codes are collected for the mandatory check; a repeated code counts once, though
            // each occurrence is still converted into its own DTO.
            presentProperties.add(property.getCode());
            result[i] = convert(property, descriptor, registratorID);
        }
        // Runs only after every property converted, so an invalid value is reported before a
        // missing mandatory property. With an empty input array, any mandatory property in the
        // schema causes a failure.
        checkPropertiesMandatoryConstraint(schema, presentProperties);
        return result;
    }

    private EntityPropertyValueDTO convert(SimpleEntityProperty property,
            EntityPropertyTypesDescriptor descriptor, Long registratorID)
    {
        final IEntityPropertiesSchema schema = descriptor.getPropertiesSchema();
        final String untypedValue =
                EntityPropertyValue.createFromSimple(property).tryGetUntypedValue();
        final String propertyName = property.getCode();
        // The returned value is not used; the call is made for its validation of the property name
        // and value before any IDs are resolved.
        schema.validateAndCreateValue(propertyName, untypedValue);
        // Maps the code to its entity property type ID; an unknown code raises InternalErr from
        // the descriptor.
        final long entityPropertyTypeId = descriptor.getEntityPropertyTypeId(propertyName);
        // The DTO gets both the entity property type ID and the separate property type ID, the
        // latter found through the by-ID map.
        final EntityPropertyValueDTO entityPropertyValue =
                new EntityPropertyValueDTO(registratorID, entityPropertyTypeId, descriptor
                        .getPropertyTypeId(entityPropertyTypeId));
        final PropertyType propertyType =
                schema.getPropertySchema(propertyName).getPropertyType();
        // Yields a term ID only for a non-null value of a vocabulary-backed type; all other values
        // are stored with a null term ID.
        Long vocabularyTermId =
                tryGetAndCheckVocabularyTerm(untypedValue, descriptor, propertyType);
        entityPropertyValue.setUntypedValue(untypedValue, vocabularyTermId);
        return entityPropertyValue;
    }

    /**
     * Checks specified vocabulary term (if not <code>null</code>) and returns its ID if the
     * property type belongs to a controlled vocabulary.
     * 
     * @param untypedValueOrNull
     *            Untyped value (vocabulary term in this case) to be check
     * @param descriptor
     *            {@link EntityPropertyTypesDescriptor} containing the property types for the
     *            entity type.
     * @param propertyType
     *            Property type whose controlled vocabulary the value belongs to.
     * 
     * @throws UserFailureException
     *             when term is not <code>null</code> and its value is unknown.
     * 
     * @see UserFailureException
     */
    private Long tryGetAndCheckVocabularyTerm(String untypedValueOrNull,
            EntityPropertyTypesDescriptor descriptor, PropertyType propertyType)
            throws UserFailureException
    {
        // A null value returns null without touching any vocabulary map, so a property present
        // with a null value passes here and also counts as present for the mandatory check.
        if (untypedValueOrNull == null)
        {
            return null;
        } else
        {
            final String vocabularyCode = propertyType.getVocabularyCode();
            if (vocabularyCode != null)
            {
                return descriptor.getTermId(vocabularyCode, untypedValueOrNull);
            } else
            {
                return null;
            }
        }
    }

    private void checkPropertiesMandatoryConstraint(IEntityPropertiesSchema schema,
            Set<String> presentProperties)
    {
        // Walks every property name in the schema; for example, if DESCRIPTION is mandatory and
        // the input holds only COLOR, this throws "No entity property value for 'DESCRIPTION'."
        for (String name : schema.getAllNames())
        {
            EntityPropertySchema propertySchema = schema.getPropertySchema(name);
            if (propertySchema.getIsMandatory() && presentProperties.contains(name) == false)
            {
                throw new UserFailureException("No entity property value for '" + name + "'.");
            }
        }
    }

    /**
     * Makes one DAO call per vocabulary and stores each term code exactly as returned, mapped to
     * its database ID; VocabularyTermsMap.getTermId upper-cases only the looked-up term, not these
     * keys.
     */
    private static VocabularyTermsMap fetchVocabularyTerms(IVocabularyDAO vocabularyDAO,
            String vocabularyCode)
    {
        final VocabularyTermsMap termsSet = new VocabularyTermsMap(vocabularyCode);
        final List<VocabularyTermDTO> vocabularyTerms =
                vocabularyDAO.listVocabularyTerms(vocabularyCode);
        for (VocabularyTermDTO term : vocabularyTerms)
        {
            termsSet.put(term.getCode(), term.getId());
        }
        return termsSet;
    }

    /**
     * A class that keeps all information needed to convert untyped properties to entity properties
     * and vice versa.
     */
    private static class EntityPropertyTypesDescriptor
    {
        /**
         * Used both to validate values and to list property names and their mandatory flags.
         */
        private final IEntityPropertiesSchema schema;

        /**
         * Holds term IDs only for vocabularies referenced by this entity type's property types.
         */
        private final UsedVocabularyTerms vocabularyMap;

        /**
         * Both maps below and the schema are built from the same property type list, so an ID or
         * code found in one describes the same property in the others.
         */
        private final EntityPropertyTypeById propertyTypeById;

        private final EntityPropertyTypeByName propertyTypeByName;

        public EntityPropertyTypesDescriptor(IEntityPropertiesSchema schema,
                UsedVocabularyTerms vocabularyMap, EntityPropertyTypeById propertyTypeById,
                EntityPropertyTypeByName propertyTypeByName)
        {
            this.schema = schema;
            this.vocabularyMap = vocabularyMap;
            this.propertyTypeById = propertyTypeById;
            this.propertyTypeByName = propertyTypeByName;
        }

        public IEntityPropertiesSchema getPropertiesSchema()
        {
            return schema;
        }

        public Long getTermId(String vocabularyCode, String vocabularyTerm)
        {
            return vocabularyMap.getTermId(vocabularyCode, vocabularyTerm);
        }

        /**
         * An unknown property name throws InternalErr rather than returning a default.
         */
        public long getEntityPropertyTypeId(String propertyName)
        {
            EntityPropertySchema propertyType = propertyTypeByName.tryGet(propertyName);
            assertNotNull(propertyType);
            return propertyType.getId();
        }
        
        /**
         * Reverse of getEntityPropertyTypeId, used when reading stored values back into named
         * properties.
         */
        public String getPropertyName(long entityPropertyTypeId)
        {
            EntityPropertySchema propertyType = propertyTypeById.tryGet(entityPropertyTypeId);
            assertNotNull(propertyType);
            return propertyType.getCode();
        }
        
        /**
         * Returns the ID of the underlying property type, which differs from the entity property
         * type ID that is passed in.
         */
        public long getPropertyTypeId(long entityPropertyTypeId)
        {
            EntityPropertySchema propertyType = propertyTypeById.tryGet(entityPropertyTypeId);
            assertNotNull(propertyType);
            return propertyType.getPropertyTypeId();
        }

        /**
         * Throws InternalErr without a message, so the failure carries no indication of which
         * lookup failed.
         */
        private void assertNotNull(Object obj)
        {
            if (obj == null)
            {
                throw InternalErr.error();
            }
        }

    }

    /**
     * A cache of a descriptors, one for each registered entity type.
     */
    private static class EntityPropertyTypesCache
    {

        /**
         * Each DAO is fixed for the life of the cache; descriptors built from them are reused for
         * every later conversion.
         */
        private final IEntityPropertyTypeDAO entityPropertyTypeDAO;

        private final IEntityTypeDAO entityTypeDAO;
        
        private final IVocabularyDAO vocabularyDAO;

        // <EntityTypeCode> => descriptor
        private final Map<String, EntityPropertyTypesDescriptor> cache =
                new LinkedHashMap<String, EntityPropertyTypesDescriptor>();

        /**
         * @param entityPropertyTypeDAO entity property DAO matching the kind of entity that
         *            properties are converted for.
         * @param entityTypeDAO entity type DAO matching the kind of entity that properties are
         *            converted for.
         * @param vocabularyDAO vocabularyDAO
         */
        public EntityPropertyTypesCache(IEntityPropertyTypeDAO entityPropertyTypeDAO,
                IEntityTypeDAO entityTypeDAO, IVocabularyDAO vocabularyDAO)
        {
            this.entityPropertyTypeDAO = entityPropertyTypeDAO;
            this.entityTypeDAO = entityTypeDAO;
            this.vocabularyDAO = vocabularyDAO;
        }


        /**
         * Returns a descriptor for specified entity type defined by <var>entityTypeCode</var>.
         */
        public EntityPropertyTypesDescriptor getDescriptor(String entityTypeCode)
        {
            // A cached descriptor is returned without any DAO call; on a miss the code is first
            // resolved to its ID, then the descriptor is loaded and stored.
            EntityPropertyTypesDescriptor descriptor = cache.get(entityTypeCode);
            if (descriptor == null)
            {
                long entityTypeId = getEntityTypeId(entityTypeCode);
                descriptor = fetchDescriptorAndSave(entityTypeCode, entityTypeId);
            }
            return descriptor;
        }
        
        private long getEntityTypeId(String entityTypeCode)
        {
            EntityTypeDTO entityType = entityTypeDAO.tryToFindEntityTypeByCode(entityTypeCode);
            if (entityType == null)
            {
                // An unknown entity type code is reported as a user error, because it comes from
                // caller input.
                throw new UserFailureException("Entity type with the code " + entityTypeCode + " does not exist!");
            }
            return entityType.getId();
        }

        /**
         * Returns a descriptor for specified entity type defined by <var>entityTypeId</var>.
         */
        public EntityPropertyTypesDescriptor getDescriptor(String entityTypeCode, Long entityTypeId)
        {
            // The supplied ID is used as given on a miss, and the result is stored under the code,
            // so later calls with that code reuse it; a null ID fails when unboxed for
            // fetchDescriptorAndSave.
            EntityPropertyTypesDescriptor descriptor = cache.get(entityTypeCode);
            if (descriptor == null)
            {
                descriptor = fetchDescriptorAndSave(entityTypeCode, entityTypeId);
            }
            return descriptor;
        }

        private EntityPropertyTypesDescriptor fetchDescriptorAndSave(String entityTypeCode,
                long entityTypeId)
        {
            EntityPropertyTypesDescriptor descriptor = fetchDescriptor(entityTypeId);
            // Stored under the code, not the ID, so both getDescriptor variants share the same
            // entries.
            cache.put(entityTypeCode, descriptor);
            return descriptor;
        }

        private EntityPropertyTypesDescriptor fetchDescriptor(long entityTypeId)
        {
            // Loads the property types once, then derives the vocabulary maps and descriptor from
            // that single list.
            final List<EntityPropertySchema> propertyTypes = entityPropertyTypeDAO.listEntityPropertyTypes(entityTypeId);
            final UsedVocabularyTerms vocabularyMap = fetchUsedVocabularyTerms(propertyTypes);
            return createDescriptor(propertyTypes, vocabularyMap);
        }

        private EntityPropertyTypesDescriptor createDescriptor(
                final List<EntityPropertySchema> propertyTypes,
                final UsedVocabularyTerms vocabularyMap)
        {
            final EntityPropertyTypeById propertyTypeById = new EntityPropertyTypeById(propertyTypes);
            final EntityPropertyTypeByName propertyTypeByName =
                    new EntityPropertyTypeByName(propertyTypes);
            // The schema is built from the same list as the two maps, which keeps names, IDs and
            // mandatory flags consistent within one descriptor.
            final IEntityPropertiesSchema schema = EntityPropertiesSchema.create(propertyTypes);
            return new EntityPropertyTypesDescriptor(schema, vocabularyMap, propertyTypeById,
                    propertyTypeByName);
        }

        /**
         * Returns a {@link UsedVocabularyTerms} for all controlled vocabulary used in given
         * <var>propertyTypes</var>.
         */
        private UsedVocabularyTerms fetchUsedVocabularyTerms(
                final List<EntityPropertySchema> propertyTypes)
        {
            final UsedVocabularyTerms map = new UsedVocabularyTerms();
            // The containsVocabulary check avoids loading a vocabulary twice; for example, three
            // property types all using COLORS lead to one listVocabularyTerms call. Types without
            // a vocabulary code are skipped.
            for (EntityPropertySchema propertySchema : propertyTypes)
            {
                final String vocabularyCode = propertySchema.getPropertyType().getVocabularyCode();
                if (vocabularyCode != null && map.containsVocabulary(vocabularyCode) == false)
                {
                    final VocabularyTermsMap terms = fetchVocabularyTerms(vocabularyDAO, vocabularyCode);
                    map.putVocabulary(vocabularyCode, terms);
                }
            }
            return map;
        }

    }
}
