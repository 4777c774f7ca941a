/*
 * Declares the LIMS operations offered to remote callers, grouped into reads, methods that change
 * data, entity type support, observable and file format types, and search. Every method except
 * getPlateDimension takes a session token first, and each carries a Roles annotation: reads list
 * ADMIN, USER and OBSERVER, while methods that register, add, update, assign, unassign or
 * invalidate list ADMIN and USER, or ADMIN alone. Most changing methods return the boxed Void
 * type, whose only value is null. Some methods declare UserFailureException and others have no
 * throws clause.
 */
package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityPropertySchema;
import ch.torrivo.cisd.lims.base.server.Role;
import ch.torrivo.cisd.lims.base.server.Roles;

/**
 * LIMS functionality which requires authentication.
 */
public interface ILIMSService extends IWebService
{

    // -------------- Getters for Exploratory Use Cases

    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public ExperimentFileAttachment getExperimentFileProperty(String sessionToken,
            ExperimentIdentifier experimentIdentifier, String fileName, int version)
            throws UserFailureException;

    /**
     * Takes no ExperimentPlatesFilter, unlike the two variants after it; all three return
     * Experiment, so callers tell them apart only by method name.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public Experiment getExperimentInfoBasic(String sessionToken,
            ExperimentIdentifier experimentIdentifier) throws UserFailureException;

    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public Experiment getExperimentInfoWithPlates(String sessionToken,
            ExperimentIdentifier experimentIdentifier, ExperimentPlatesFilter filter)
            throws UserFailureException;

    /**
     * Has exactly the same parameter list as getExperimentInfoWithPlates, so a change to
     * ExperimentPlatesFilter reaches both methods.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public Experiment getExperimentInfoWithDatasets(String sessionToken,
            ExperimentIdentifier experimentIdentifier, ExperimentPlatesFilter filter)
            throws UserFailureException;

    /**
     * Addresses the sample by a bare code String, not an identifier object, and returns a
     * SampleGeneration rather than a Sample.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public SampleGeneration getSampleInfo(String sessionToken, String sampleCode)
            throws UserFailureException;

    /**
     * There is no overload without showInvalidated, so every caller passes it explicitly next to
     * the MoleculeCriteria.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public PlateLocation[] getPlateLocations(String sessionToken,
            ExperimentIdentifier experimentIdentifier, MoleculeCriteria criteria,
            boolean showInvalidated)
            throws UserFailureException;

    /**
     * The only method here without a session token, and it declares no exception; the plate is
     * addressed by plate code plus space code.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public PlateDimension getPlateDimension(String plateCode, String spaceCode);

    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public SampleComponentsLayout getSampleMergedLayout(String sessionToken, String sampleIdentifier)
            throws UserFailureException;

    /**
     * As {@link #getSampleMergedLayout(String, String)}; with <var>enrichMaterials</var> the
     * materials come with their properties and the materials they inhibit.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public SampleComponentsLayout getSampleMergedLayout(String sessionToken,
            String sampleIdentifier, boolean enrichMaterials) throws UserFailureException;

    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public Person[] listContacts(String sessionToken) throws UserFailureException;

    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public ExperimentType[] listExperimentTypes(String sessionToken) throws UserFailureException;

    /**
     * Returns BaseExperiment entries under a QueryRestriction, not the Experiment objects that the
     * getExperimentInfo methods return.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public BaseExperiment[] listExperiments(String sessionToken, QueryRestriction queryRestriction)
            throws UserFailureException;

    // the LimitFilter allows limiting the number of materials to be returned.
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public PlainMaterial[] listMaterials(String sessionToken, String materialTypeCode,
            String[] materialCodes, LimitFilter limitFilter) throws UserFailureException;

    /**
     * The count comes back as a long; the string arguments run entity type, then property type,
     * the same order as unassignEntityPropertyType.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public long countPropertyTypedEntities(String sessionToken, EntityKind entityKind,
            String entityTypeCode, String propertyTypeCode) throws UserFailureException;

    /**
     * Material types come back as the general EntityType, while sample and experiment types have
     * their own SampleType and ExperimentType.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public EntityType[] listMaterialTypes(String sessionToken) throws UserFailureException;

    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public Project[] listProjects(String sessionToken) throws UserFailureException;

    /**
     * Combines a SampleFilter with a separate LimitFilter, the same limit type listMaterials
     * takes, plus a fetchProperties flag.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public Sample[] listSamples(String sessionToken, String sampleTypeCode, SampleFilter filter,
            LimitFilter limitFilter, boolean fetchProperties) throws UserFailureException;

    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public SampleType[] listSampleTypes(String sessionToken) throws UserFailureException;

    /**
     * Needs both entity kind and type code, whereas listPropertyTypeRelations below takes only the
     * kind.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public SimpleEntityPropertySchema[] listEntityPropertyTypes(String sessionToken,
            EntityKind entityKind, String entityTypeCode) throws UserFailureException;

    /**
     * This and the three list methods after it have no throws clause, unlike the list methods
     * above.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public PropertyTypeEntityTypeRelation[] listPropertyTypeRelations(String sessionToken,
            EntityKind entityKind);

    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public PropertyType[] listPropertyTypes(String sessionToken);

    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public Vocabulary[] listVocabularies(String sessionToken);

    /**
     * Terms are selected by vocabulary code; registerVocabulary below takes the code, a
     * description and the terms in one call.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public VocabularyTerm[] listVocabularyTerms(String sessionToken, String vocabularyCode);

    // -------------- Methods for Exploratory Use Cases

    @Roles(
    { Role.ADMIN, Role.USER })
    public Void addExperimentFileAttachment(String sessionToken, ExperimentIdentifier experiment,
            ExperimentFileAttachment attachment) throws UserFailureException;

    /**
     * Takes a batch as an array in one call, as do registerSamples and registerMaterials.
     */
    @Roles(
    { Role.ADMIN, Role.USER })
    public Void registerExperiments(String sessionToken, NewExperiment[] experiments)
            throws UserFailureException;

    /**
     * Limited to ADMIN, while registerExperiments and registerSamples around it also list USER;
     * the project is named by a single identifier String.
     */
    @Roles(Role.ADMIN)
    public Void registerProject(String sessionToken, String projectIdentifier)
            throws UserFailureException;

    @Roles(
    { Role.ADMIN, Role.USER })
    public Void registerSamples(String sessionToken, NewSample[] samples)
            throws UserFailureException;

    /**
     * Registers the data set <var>data</var> of the cell plate <var>sampleCode</var> (created if
     * needed) in the procedure of type <var>procedureTypeCode</var> of the experiment (found by
     * the plate if <code>null</code>), and returns its code.
     */
    @Roles(
    { Role.ADMIN, Role.USER })
    public String registerDataSet(String sessionToken,
            ExperimentIdentifier experimentIdentifierOrNull, String sampleCode,
            String procedureTypeCode, ExternalData data) throws UserFailureException;

    /**
     * ADMIN only, whereas registerControlLayout below also lists USER; the control layout is
     * passed here only as a code String.
     */
    @Roles(Role.ADMIN)
    public Void registerMasterPlate(String sessionToken, String plateCode,
            SimpleEntityProperty[] properties, NewSampleComponent[] components,
            String controlLayoutCode, String batchId) throws UserFailureException;

    /**
     * this method allows to register one external control layout with its properties for each
     * dilution plate
     */
    @Roles(
    { Role.ADMIN, Role.USER })
    Void registerControlLayout(String sessionToken, String layoutCode,
            SimpleEntityProperty[] properties,
            NewSampleComponentWithFixedMaterialType[] positionToMaterialMapping)
            throws UserFailureException;

    @Roles(Role.ADMIN)
    public Void registerMaterials(String sessionToken, Material[] materials, String materialTypeCode)
            throws UserFailureException;

    @Roles(Role.ADMIN)
    public Void registerPropertyTypes(String sessionToken, PropertyType[] propertyTypes)
            throws UserFailureException;

    /**
     * Argument order differs from unassignEntityPropertyType and countPropertyTypedEntities: here
     * the property type code comes before the entity type code, and since both are Strings a swap
     * still compiles. Returns a String and has no throws clause.
     */
    @Roles(Role.ADMIN)
    public String assignEntityPropertyType(String sessionToken, EntityKind entityKind,
            String propertyTypeCode, String entityTypeCode, boolean mandatory,
            EntityPropertyFiller[] entityPropertyFillers, String globalPropertyValueOrNull);

    /**
     * Takes entity type code before property type code, the reverse of assignEntityPropertyType.
     */
    @Roles(Role.ADMIN)
    public Void unassignEntityPropertyType(String sessionToken, EntityKind entityKind,
            String entityTypeCode, String propertyTypeCode) throws UserFailureException;

    /**
     * One comment covers every code in the array; the result is a String array, not Void.
     */
    @Roles(Role.ADMIN)
    public String[] invalidateSamples(String sessionToken, String[] sampleCodes, String comment)
            throws UserFailureException;

    @Roles(Role.ADMIN)
    public Void invalidateExperiment(String sessionToken, ExperimentIdentifier experimentIdentifier,
            String reason) throws UserFailureException;

    /**
     * No throws clause; the terms array and the addTerms flag are passed together with the code
     * and description.
     */
    @Roles(Role.ADMIN)
    public Void registerVocabulary(String sessionToken, String code, String description,
            String[] terms, boolean addTerms);

    /**
     * Listed for all three roles although it sits among the changing methods.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public String getDownloadServerUrl(String sessionToken);

    // ---------------------------------------------------------------------------
    // Support for entity types
    // ---------------------------------------------------------------------------

    @Roles(Role.ADMIN)
    public Void registerSampleType(String sessionToken, String sampleTypeCode, String description);

    /**
     * Codes obtained through ExperimentTypeCode.getExperimentTypeCode are upper-cased and must
     * begin with a letter, so a typeCode registered here that breaks either rule cannot be turned
     * into an ExperimentTypeCode with the same string.
     */
    @Roles(Role.ADMIN)
    public Void registerExperimentType(String sessionToken, String typeCode, String description);

    @Roles(Role.ADMIN)
    public Void registerMaterialType(String sessionToken, String typeCode, String description);

    /**
     * Each update method takes one SimpleEntityProperty per call; the sample update needs only the
     * identifier, while the material and experiment updates also take a type code.
     */
    @Roles(
    { Role.ADMIN, Role.USER })
    public Void updateSampleProperty(String sessionToken, String sampleIdentifier,
            SimpleEntityProperty property);

    @Roles(
    { Role.ADMIN, Role.USER })
    public Void updateMaterialProperty(String sessionToken, String materialCode,
            String materialType, SimpleEntityProperty property);

    @Roles(
    { Role.ADMIN, Role.USER })
    public Void updateExperimentProperty(String sessionToken, String experimentIdentifier,
            String experimentTypeCode, SimpleEntityProperty property);

    // ---------------------------------------------------------------------------
    // Support for Observable Types (and FileFormatTypes)
    // ---------------------------------------------------------------------------

    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public ObservableType[] listObservableTypes(String sessionToken);

    /**
     * Observable and file format types follow one pattern: listing open to all three roles,
     * registration to ADMIN only, and no throws clause on any of the four methods.
     */
    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public FileFormatType[] listFileFormatTypes(String sessionToken);

    @Roles(Role.ADMIN)
    public Void registerObservableType(String sessionToken, String observableTypeCode,
            String description);

    @Roles(Role.ADMIN)
    public Void registerFileFormatType(String sessionToken, String fileFormatTypeCode,
            String description);

    // ---------------------------------------------------------------------------
    // Support for Search
    // ---------------------------------------------------------------------------

    @Roles(
    { Role.ADMIN, Role.USER, Role.OBSERVER })
    public SearchResult search(String sessionToken, String query);

}
