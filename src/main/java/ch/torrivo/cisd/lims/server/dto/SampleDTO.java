/*
 * Holds a sample with its type, property values, measurement and derived data sets, and links to
 * related samples, a procedure and an invalidation. For generated-from, top, control layout and
 * invalidation, the setter of the id and the setter of the object write separate fields, and the
 * getter decides at read time which one wins. The procedure link is the exception: getProcedureID
 * returns the stored id whether or not a procedure object is set. The array fields start as shared
 * empty arrays and become null only if null is passed to their setters.
 */
package ch.torrivo.cisd.lims.server.dto;

/**
 * A sample (a plate). Its parent (the sample it was generated from), its top sample, its control
 * layout and its invalidation are known by id and may be filled in as objects; once an object is
 * set, its id (and code) is the one returned. Its entity type is its sample type.
 */
public final class SampleDTO extends AbstractRegistratorHolderDTO implements ICodeAndIDHolder,
        IEntityPropertiesHolderDTO, IInvalidationHolder
{
    /**
     * Shared zero-length array with no element to change, so any caller needing an empty sample
     * array can reuse it.
     */
    public static final SampleDTO[] EMPTY_ARRAY = new SampleDTO[0];

    private Long id;

    private String code;

    /**
     * Returned by getEntityType as an EntityTypeDTO, so SampleTypeDTO is a subtype of
     * EntityTypeDTO.
     */
    private SampleTypeDTO sampleType;

    /**
     * Read only while generatedFrom is null. Once an object is set, this value is ignored but
     * kept.
     */
    private Long generatedFromID;

    private SampleDTO generatedFrom;

    private Long topID;

    private SampleDTO top;

    private Long controlLayoutId;

    private String controlLayoutCode;

    private SampleDTO controlLayout;

    private Long procedureID;

    private ProcedureDTO procedure;

    private Long invalidationId;

    private InvalidationDTO invalidation;

    /**
     * Primitive boolean, so it reads false until setInconsistent is called.
     */
    private boolean inconsistent;

    private EntityPropertyValueDTO[] properties = EntityPropertyValueDTO.EMPTY_ARRAY;

    /**
     * Starts as the shared empty array, as do derivedData and properties.
     */
    private ExternalDataDTO[] measurementData = ExternalDataDTO.EMPTY_ARRAY;

    private ExternalDataDTO[] derivedData = ExternalDataDTO.EMPTY_ARRAY;

    public SampleDTO(final Long registratorID)
    {
        super(registratorID);
    }

    public final Long getId()
    {
        return id;
    }

    public final void setId(final Long id)
    {
        this.id = id;
    }

    public final String getCode()
    {
        return code;
    }

    public final void setCode(final String code)
    {
        this.code = code;
    }

    public final SampleTypeDTO getSampleType()
    {
        return sampleType;
    }

    public final void setSampleType(final SampleTypeDTO sampleType)
    {
        this.sampleType = sampleType;
    }

    public final EntityTypeDTO getEntityType()
    {
        return sampleType;
    }

    public final Long getGeneratedFromID()
    {
        // Example: with generatedFromID 5 and a generatedFrom of id 7, it returns 7. Setting
        // generatedFrom back to null makes it return 5 again. If the object is set but its own id
        // is null, the result is null even though generatedFromID holds 5.
        return generatedFrom != null ? generatedFrom.getId() : generatedFromID;
    }

    public final void setGeneratedFromID(final Long generatedFromID)
    {
        this.generatedFromID = generatedFromID;
    }

    public final SampleDTO getGeneratedFrom()
    {
        return generatedFrom;
    }

    public final void setGeneratedFrom(final SampleDTO generatedFrom)
    {
        this.generatedFrom = generatedFrom;
    }

    /**
     * Same rule as getGeneratedFromID: the id of top wins over topID whenever top is set.
     */
    public final Long getTopID()
    {
        return top != null ? top.getId() : topID;
    }

    public final void setTopID(final Long topID)
    {
        this.topID = topID;
    }

    public final SampleDTO getTop()
    {
        return top;
    }

    public final void setTop(final SampleDTO top)
    {
        this.top = top;
    }

    public final Long getControlLayoutId()
    {
        // With controlLayoutId 3 and no controlLayout, it returns 3. After setControlLayout with a
        // sample of id 8, it returns 8.
        return controlLayout != null ? controlLayout.getId() : controlLayoutId;
    }

    public final void setControlLayoutId(final Long controlLayoutId)
    {
        this.controlLayoutId = controlLayoutId;
    }

    public final String getControlLayoutCode()
    {
        // Uses the same test as getControlLayoutId, so the id and the code come from the same
        // source, and both follow controlLayout whenever it is set.
        return controlLayout != null ? controlLayout.getCode() : controlLayoutCode;
    }

    public final void setControlLayoutCode(final String controlLayoutCode)
    {
        this.controlLayoutCode = controlLayoutCode;
    }

    /**
     * The control layout as a sample with its sample type, or <code>null</code> if it is not
     * filled in (or the sample has none).
     */
    public final SampleDTO getControlLayout()
    {
        return controlLayout;
    }

    public final void setControlLayout(final SampleDTO controlLayout)
    {
        this.controlLayout = controlLayout;
    }

    /**
     * The id of the procedure the sample is an input of, or <code>null</code>.
     */
    public final Long getProcedureID()
    {
        // Unlike the other links, not derived from procedure, so setProcedure alone leaves this
        // value unchanged.
        return procedureID;
    }

    public final void setProcedureID(final Long procedureID)
    {
        this.procedureID = procedureID;
    }

    public final ProcedureDTO getProcedure()
    {
        return procedure;
    }

    public final void setProcedure(final ProcedureDTO procedure)
    {
        this.procedure = procedure;
    }

    public final Long getInvalidationId()
    {
        // Returns null only when no invalidation object is set and invalidationId is null, or when
        // the set object's own id is null.
        return invalidation != null ? invalidation.getId() : invalidationId;
    }

    public final void setInvalidationId(final Long invalidationId)
    {
        this.invalidationId = invalidationId;
    }

    public final InvalidationDTO getInvalidation()
    {
        return invalidation;
    }

    public final void setInvalidation(final InvalidationDTO invalidation)
    {
        this.invalidation = invalidation;
    }

    /**
     * Whether the component layout of the sample overlaps with those of its control layouts.
     */
    public final boolean isInconsistent()
    {
        return inconsistent;
    }

    public final void setInconsistent(final boolean inconsistent)
    {
        this.inconsistent = inconsistent;
    }

    public final EntityPropertyValueDTO[] getProperties()
    {
        return properties;
    }

    /**
     * Stores the given array itself, and null replaces the empty default.
     */
    public final void setProperties(final EntityPropertyValueDTO[] properties)
    {
        this.properties = properties;
    }

    public final ExternalDataDTO[] getMeasurementData()
    {
        return measurementData;
    }

    public final void setMeasurementData(final ExternalDataDTO[] measurementData)
    {
        this.measurementData = measurementData;
    }

    public final ExternalDataDTO[] getDerivedData()
    {
        return derivedData;
    }

    public final void setDerivedData(final ExternalDataDTO[] derivedData)
    {
        this.derivedData = derivedData;
    }
}
