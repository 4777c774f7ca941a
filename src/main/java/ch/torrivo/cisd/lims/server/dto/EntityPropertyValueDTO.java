package ch.torrivo.cisd.lims.server.dto;

/**
 * One property value of an entity. It refers to the assignment of the property type to the
 * entity's type (the entity property type) and to the property type itself. A vocabulary value
 * carries the id of its vocabulary term besides the term code.
 */
public final class EntityPropertyValueDTO extends AbstractRegistratorHolderDTO implements
        IUntypedValueSetter
{
    public static final EntityPropertyValueDTO[] EMPTY_ARRAY = new EntityPropertyValueDTO[0];

    private final long entityPropertyTypeId;

    private final long propertyTypeId;

    private String untypedValue;

    private Long vocabularyTermId;

    public EntityPropertyValueDTO(final Long registratorID, final long entityPropertyTypeId,
            final long propertyTypeId)
    {
        super(registratorID);
        this.entityPropertyTypeId = entityPropertyTypeId;
        this.propertyTypeId = propertyTypeId;
    }

    /**
     * The id of the assignment of the property type to the entity type.
     */
    public final long getEntityPropertyTypeId()
    {
        return entityPropertyTypeId;
    }

    public final long getPropertyTypeId()
    {
        return propertyTypeId;
    }

    public final String tryGetUntypedValue()
    {
        return untypedValue;
    }

    /**
     * Returns the id of the vocabulary term, or <code>null</code> for a value that is not a term.
     */
    public final Long tryGetVocabularyTermId()
    {
        return vocabularyTermId;
    }

    public final void setUntypedValue(final String untypedValueOrNull,
            final Long vocabularyTermIdOrNull)
    {
        this.untypedValue = untypedValueOrNull;
        this.vocabularyTermId = vocabularyTermIdOrNull;
    }
}
