/*
 * Serves each remote call of the LIMS service by resolving the caller's session token through the
 * SessionManager and handing the Session, with the call's arguments, to one manager of the
 * DomainModel. tryToAuthenticate must come first, since it creates the session and returns the
 * token that all other calls take; closeSession ends it. The three fields are set once in the
 * constructor and shared by all calls. Writing methods return Void so the interface can declare a
 * result for them, and a few read methods look up the session only to discard it before calling a
 * manager that takes none.
 */
package ch.torrivo.cisd.lims.server;

import ch.torrivo.cisd.common.exceptions.UserFailureException;
import ch.torrivo.cisd.common.utilities.BeanUtils;
import ch.torrivo.cisd.lims.base.BaseExperiment;
import ch.torrivo.cisd.lims.base.EntityPropertyFiller;
import ch.torrivo.cisd.lims.base.EntityType;
import ch.torrivo.cisd.lims.base.Experiment;
import ch.torrivo.cisd.lims.base.ExperimentFileAttachment;
import ch.torrivo.cisd.lims.base.ExperimentIdentifier;
import ch.torrivo.cisd.lims.base.ExperimentPlatesFilter;
import ch.torrivo.cisd.lims.base.ExperimentType;
import ch.torrivo.cisd.lims.base.ExternalData;
import ch.torrivo.cisd.lims.base.FileFormatType;
import ch.torrivo.cisd.lims.base.ILIMSService;
import ch.torrivo.cisd.lims.base.LimitFilter;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.MoleculeCriteria;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.NewSample;
import ch.torrivo.cisd.lims.base.NewSampleComponent;
import ch.torrivo.cisd.lims.base.NewSampleComponentWithFixedMaterialType;
import ch.torrivo.cisd.lims.base.ObservableType;
import ch.torrivo.cisd.lims.base.Person;
import ch.torrivo.cisd.lims.base.PlainMaterial;
import ch.torrivo.cisd.lims.base.PlateDimension;
import ch.torrivo.cisd.lims.base.PlateLocation;
import ch.torrivo.cisd.lims.base.Project;
import ch.torrivo.cisd.lims.base.PropertyTypeEntityTypeRelation;
import ch.torrivo.cisd.lims.base.QueryRestriction;
import ch.torrivo.cisd.lims.base.Sample;
import ch.torrivo.cisd.lims.base.SampleComponentsLayout;
import ch.torrivo.cisd.lims.base.SampleFilter;
import ch.torrivo.cisd.lims.base.SampleGeneration;
import ch.torrivo.cisd.lims.base.SampleType;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.base.SearchResult;
import ch.torrivo.cisd.lims.base.Vocabulary;
import ch.torrivo.cisd.lims.base.VocabularyTerm;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityPropertySchema;
import ch.torrivo.cisd.lims.server.business.DomainModel;
import ch.torrivo.cisd.lims.server.business.Session;

/**
 * The {@link ILIMSService} of the server: finds the session of each call and hands the call on
 * to the managers of the {@link DomainModel}. Roles and the access log are handled in front of it
 * (see {@link ServiceInvocationHandler}).
 */
final class LIMSService implements ILIMSService
{
    /**
     * The material type of the components of a control layout, which the client does not give.
     */
    private static final String CONTROL_LAYOUT_MATERIAL_TYPE = "GENE";

    /**
     * Gives the managers that every call is handed to; the same instance serves all calls and
     * sessions.
     */
    private final DomainModel domainModel;

    /**
     * Creates, stores, resolves and closes sessions: tryToAuthenticate adds to it, closeSession
     * removes from it and each token-taking method reads from it through getSession.
     */
    private final SessionManager sessionManager;

    /**
     * Returned as is by getDownloadServerUrl; LIMSServer builds it from the trimmed setting
     * download-server-url, so it is an empty string rather than null when that setting is missing.
     */
    private final String downloadServerUrl;

    LIMSService(DomainModel domainModel, SessionManager sessionManager, String downloadServerUrl)
    {
        this.domainModel = domainModel;
        this.sessionManager = sessionManager;
        this.downloadServerUrl = downloadServerUrl;
    }

    /**
     * The one path from a token to a Session used by every method below; what happens for an
     * unknown or timed-out token is decided by SessionManager.getSession, not here.
     */
    private Session getSession(String sessionToken)
    {
        return sessionManager.getSession(sessionToken);
    }

    //
    // IWebService
    //

    public String tryToAuthenticate(String userName, String password, String groupCode,
            boolean cmdLineSession, String remoteHost) throws UserFailureException
    {
        // cmdLineSession and remoteHost are passed on unchanged, so the session manager alone
        // decides how a command line session differs from a web one.
        final Session session =
                sessionManager.tryToCreateSession(userName, password, groupCode, cmdLineSession,
                        remoteHost);
        // A null session means the credentials or group were not accepted; nothing is registered
        // or stored, and the caller gets null instead of a token.
        if (session == null)
        {
            return null;
        }
        // The person is looked up or registered before the session is stored, so if this throws,
        // no session is added and no token leaves the server.
        domainModel.getPersonManager().getOrRegisterPerson(session);
        sessionManager.addSession(session);
        return session.getSessionToken();
    }

    /**
     * Ending the session is left wholly to the session manager; this class keeps no session state
     * of its own.
     */
    public void closeSession(String sessionToken) throws UserFailureException
    {
        sessionManager.closeSession(sessionToken);
    }

    //
    // ILIMSService
    //

    public ExperimentFileAttachment getExperimentFileProperty(String sessionToken,
            ExperimentIdentifier experimentIdentifier, String fileName, int version)
            throws UserFailureException
    {
        // fileName and version are handed on unchanged; which stored attachment they select is up
        // to the experiment manager.
        return domainModel.getExperimentManager().getExperimentFileAttachment(
                getSession(sessionToken), experimentIdentifier, fileName, version);
    }

    public Experiment getExperimentInfoBasic(String sessionToken,
            ExperimentIdentifier experimentIdentifier) throws UserFailureException
    {
        return domainModel.getExperimentManager().getExperimentInfo(getSession(sessionToken),
                experimentIdentifier);
    }

    /**
     * Same lookup as getExperimentInfoBasic, but the manager also fills in the plates chosen by
     * filter.
     */
    public Experiment getExperimentInfoWithPlates(String sessionToken,
            ExperimentIdentifier experimentIdentifier, ExperimentPlatesFilter filter)
            throws UserFailureException
    {
        return domainModel.getExperimentManager().getExperimentInfoWithPlates(
                getSession(sessionToken), experimentIdentifier, filter);
    }

    /**
     * Uses the same filter as getExperimentInfoWithPlates, but asks the manager for the data sets
     * instead of the plates.
     */
    public Experiment getExperimentInfoWithDatasets(String sessionToken,
            ExperimentIdentifier experimentIdentifier, ExperimentPlatesFilter filter)
            throws UserFailureException
    {
        return domainModel.getExperimentManager().getExperimentInfoWithDatasets(
                getSession(sessionToken), experimentIdentifier, filter);
    }

    /**
     * The sample is found by its code alone; the group of the session is the only further context
     * the manager gets.
     */
    public SampleGeneration getSampleInfo(String sessionToken, String sampleCode)
            throws UserFailureException
    {
        return domainModel.getSampleManager().getSampleInfo(getSession(sessionToken), sampleCode);
    }

    public PlateLocation[] getPlateLocations(String sessionToken,
            ExperimentIdentifier experimentIdentifier, MoleculeCriteria criteria,
            boolean showInvalidated)
            throws UserFailureException
    {
        // showInvalidated is passed through, so whether invalidated plates are left out is decided
        // by the sample manager.
        return domainModel.getSampleManager().getPlateLocations(getSession(sessionToken),
                experimentIdentifier, criteria, showInvalidated);
    }

    /**
     * Unlike every other lookup here, it takes no token; a fresh user-less session is built for
     * each call from spaceCode.
     */
    public PlateDimension getPlateDimension(String plateCode, String spaceCode)
    {
        // No session token: the plate is looked up in the group given as space.
        return domainModel.getSampleManager().getPlateDimension(
                sessionManager.createSessionWithoutUser(spaceCode), plateCode);
    }

    public SampleComponentsLayout getSampleMergedLayout(String sessionToken,
            String sampleIdentifier) throws UserFailureException
    {
        // The client reads only the material codes of the layout.
        return domainModel.getSampleManager().getSampleMergedLayout(getSession(sessionToken),
                sampleIdentifier, false);
    }

    /**
     * enrichMaterials chooses whether the manager fills in more than the material codes of the
     * layout.
     */
    public SampleComponentsLayout getSampleMergedLayout(String sessionToken,
            String sampleIdentifier, boolean enrichMaterials) throws UserFailureException
    {
        return domainModel.getSampleManager().getSampleMergedLayout(getSession(sessionToken),
                sampleIdentifier, enrichMaterials);
    }

    public Person[] listContacts(String sessionToken) throws UserFailureException
    {
        // Lists the persons visible in the caller's session; the same kind of record
        // tryToAuthenticate registers on login.
        return domainModel.getPersonManager().listPersons(getSession(sessionToken));
    }

    public ExperimentType[] listExperimentTypes(String sessionToken) throws UserFailureException
    {
        // The Session is looked up and discarded because listExperimentTypes takes none; the call
        // still goes through the session manager like every other call.
        getSession(sessionToken);
        return domainModel.getExperimentManager().listExperimentTypes();
    }

    public BaseExperiment[] listExperiments(String sessionToken, QueryRestriction queryRestriction)
            throws UserFailureException
    {
        // The restrictions of queryRestriction, such as project, experiment type or time interval,
        // are applied by the experiment manager.
        return domainModel.getExperimentManager().listExperiments(getSession(sessionToken),
                queryRestriction);
    }

    public PlainMaterial[] listMaterials(String sessionToken, String materialTypeCode,
            String[] materialCodes, LimitFilter limitFilter) throws UserFailureException
    {
        // materialCodes and limitFilter narrow and cap the listing inside the material manager.
        return domainModel.getMaterialManager().listMaterials(getSession(sessionToken),
                materialTypeCode, materialCodes, limitFilter);
    }

    public long countPropertyTypedEntities(String sessionToken, EntityKind entityKind,
            String entityTypeCode, String propertyTypeCode) throws UserFailureException
    {
        // The count is returned as a long as given by the entity property manager.
        return domainModel.getEntityPropertyManager().countPropertyTypedEntities(
                getSession(sessionToken), entityKind, entityTypeCode, propertyTypeCode);
    }

    public EntityType[] listMaterialTypes(String sessionToken) throws UserFailureException
    {
        // Same pattern as listExperimentTypes: the session is looked up, then the session-free
        // material manager call answers.
        getSession(sessionToken);
        return domainModel.getMaterialManager().listMaterialTypes();
    }

    public Project[] listProjects(String sessionToken) throws UserFailureException
    {
        return domainModel.getProjectManager().listProjects(getSession(sessionToken));
    }

    public Sample[] listSamples(String sessionToken, String sampleTypeCode, SampleFilter filter,
            LimitFilter limitFilter, boolean fetchProperties) throws UserFailureException
    {
        // The client gives the sample type code and whether the relations are wanted.
        return domainModel.getSampleManager().listSamples(getSession(sessionToken),
                sampleTypeCode, filter, limitFilter, fetchProperties);
    }

    public SampleType[] listSampleTypes(String sessionToken) throws UserFailureException
    {
        // The manager's result is turned into an array of SampleType beans by
        // BeanUtils.createBeanArray before it is sent to the client.
        return BeanUtils.createBeanArray(SampleType.class, domainModel.getSampleManager()
                .listSampleTypes(getSession(sessionToken)), null);
    }

    public SimpleEntityPropertySchema[] listEntityPropertyTypes(String sessionToken,
            EntityKind entityKind, String entityTypeCode) throws UserFailureException
    {
        // Session looked up and discarded; the property types of an entity type are listed without
        // it.
        getSession(sessionToken);
        return domainModel.getEntityPropertyManager().listPropertyTypes(entityKind,
                entityTypeCode);
    }

    public PropertyTypeEntityTypeRelation[] listPropertyTypeRelations(String sessionToken,
            EntityKind entityKind)
    {
        // Takes the session and entityKind only; which relations are visible is left to the
        // manager.
        return domainModel.getEntityPropertyManager().listPropertyTypeEntityTypeRelations(
                getSession(sessionToken), entityKind);
    }

    public PropertyType[] listPropertyTypes(String sessionToken)
    {
        return domainModel.getEntityPropertyManager().listPropertyTypes(getSession(sessionToken));
    }

    public Vocabulary[] listVocabularies(String sessionToken)
    {
        return domainModel.getPropertyTypeManager().listVocabularies(getSession(sessionToken));
    }

    public VocabularyTerm[] listVocabularyTerms(String sessionToken, String vocabularyCode)
    {
        return domainModel.getPropertyTypeManager().listVocabularyTerms(
                getSession(sessionToken), vocabularyCode);
    }

    public Void addExperimentFileAttachment(String sessionToken, ExperimentIdentifier experiment,
            ExperimentFileAttachment attachment) throws UserFailureException
    {
        domainModel.getExperimentManager().addExperimentAttachment(getSession(sessionToken),
                experiment, attachment);
        // Void has no instance, so null is the only value a Void method can return; the same holds
        // for every method below that returns Void.
        return null;
    }

    public Void registerExperiments(String sessionToken, NewExperiment[] experiments)
            throws UserFailureException
    {
        domainModel.getExperimentManager().registerExperiments(getSession(sessionToken),
                experiments);
        return null;
    }

    public Void registerProject(String sessionToken, String projectIdentifier)
            throws UserFailureException
    {
        domainModel.getProjectManager().registerProject(getSession(sessionToken),
                projectIdentifier);
        return null;
    }

    public Void registerSamples(String sessionToken, NewSample[] samples)
            throws UserFailureException
    {
        domainModel.getSampleManager().registerSamples(getSession(sessionToken), samples);
        return null;
    }

    public String registerDataSet(String sessionToken,
            ExperimentIdentifier experimentIdentifierOrNull, String sampleCode,
            String procedureTypeCode, ExternalData data) throws UserFailureException
    {
        // experimentIdentifierOrNull may be null and is passed on as such; the string the manager
        // returns goes back to the client unchanged.
        return domainModel.getSampleManager().registerDataSet(getSession(sessionToken),
                experimentIdentifierOrNull, sampleCode, procedureTypeCode, data);
    }

    /**
     * The master plate is sent as a new top sample of type MASTER_PLATE; its control layout code
     * is set on it before the sample manager registers it with its components and batchId in one
     * call.
     */
    public Void registerMasterPlate(String sessionToken, String plateCode,
            SimpleEntityProperty[] properties, NewSampleComponent[] components,
            String controlLayoutCode, String batchId) throws UserFailureException
    {
        final NewSample sample =
                createTopSample(plateCode, SampleTypeCode.MASTER_PLATE, properties);
        sample.setControlLayoutCode(controlLayoutCode);
        domainModel.getSampleManager().registerSampleWithComponents(getSession(sessionToken),
                sample, components, batchId);
        return null;
    }

    public Void registerControlLayout(String sessionToken, String layoutCode,
            SimpleEntityProperty[] properties,
            NewSampleComponentWithFixedMaterialType[] positionToMaterialMapping)
            throws UserFailureException
    {
        // A control layout is itself a sample of type CONTROL_LAYOUT, registered the same way as a
        // master plate but with no control layout code of its own.
        final NewSample sample =
                createTopSample(layoutCode, SampleTypeCode.CONTROL_LAYOUT, properties);
        // One component per mapping entry, in the same order; an empty mapping gives an empty
        // array and registers a layout without components.
        final NewSampleComponent[] components =
                new NewSampleComponent[positionToMaterialMapping.length];
        for (int i = 0; i < components.length; i++)
        {
            components[i] = new NewSampleComponent();
            components[i].setCode(positionToMaterialMapping[i].getCode());
            components[i].setMaterialCode(positionToMaterialMapping[i].getMaterialCode());
            // Every component gets the fixed material type, e.g. two mappings give two components,
            // both of type GENE, with their own codes and material codes.
            components[i].setMaterialTypeCode(CONTROL_LAYOUT_MATERIAL_TYPE);
        }
        // No batch id applies to a control layout, so null is passed where registerMasterPlate
        // passes the client's batchId.
        domainModel.getSampleManager().registerSampleWithComponents(getSession(sessionToken),
                sample, components, null);
        return null;
    }

    /**
     * Fills only code, sample type code and properties; nothing else is set, so control layout
     * code or other fields must be set by the caller afterwards.
     */
    private static NewSample createTopSample(String code, SampleTypeCode sampleTypeCode,
            SimpleEntityProperty[] properties)
    {
        final NewSample sample = new NewSample();
        sample.setCode(code);
        sample.setSampleTypeCode(sampleTypeCode.getCode());
        sample.setProperties(properties);
        return sample;
    }

    public Void registerMaterials(String sessionToken, Material[] materials, String materialTypeCode)
            throws UserFailureException
    {
        // materialTypeCode applies to all materials of the array in this one call.
        domainModel.getMaterialManager().registerMaterials(getSession(sessionToken), materials,
                materialTypeCode);
        return null;
    }

    public Void registerPropertyTypes(String sessionToken, PropertyType[] propertyTypes)
            throws UserFailureException
    {
        domainModel.getPropertyTypeManager().registerPropertyTypes(getSession(sessionToken),
                propertyTypes);
        return null;
    }

    public String assignEntityPropertyType(String sessionToken, EntityKind entityKind,
            String propertyTypeCode, String entityTypeCode, boolean mandatory,
            EntityPropertyFiller[] entityPropertyFillers, String globalPropertyValueOrNull)
    {
        // The manager takes the entity type code first; the last argument is the value given to
        // all entities.
        return domainModel.getEntityPropertyManager().assignPropertyType(
                getSession(sessionToken), entityKind, entityTypeCode, propertyTypeCode, mandatory,
                entityPropertyFillers, globalPropertyValueOrNull);
    }

    public Void unassignEntityPropertyType(String sessionToken, EntityKind entityKind,
            String entityTypeCode, String propertyTypeCode) throws UserFailureException
    {
        // The manager takes the property type code first.
        domainModel.getEntityPropertyManager().unassignPropertyType(getSession(sessionToken),
                entityKind, propertyTypeCode, entityTypeCode);
        return null;
    }

    public String[] invalidateSamples(String sessionToken, String[] sampleCodes, String comment)
            throws UserFailureException
    {
        // The string array returned by the sample manager goes back to the client unchanged.
        return domainModel.getSampleManager().invalidateSamples(getSession(sessionToken),
                sampleCodes, comment);
    }

    public Void invalidateExperiment(String sessionToken,
            ExperimentIdentifier experimentIdentifier, String reason) throws UserFailureException
    {
        domainModel.getExperimentManager().invalidateExperiment(getSession(sessionToken),
                experimentIdentifier, reason);
        return null;
    }

    public Void registerVocabulary(String sessionToken, String code, String description,
            String[] terms, boolean addTerms)
    {
        // The flag is whether the terms are added to an existing vocabulary.
        domainModel.getPropertyTypeManager().registerVocabulary(getSession(sessionToken), code,
                description, terms, addTerms);
        return null;
    }

    /**
     * The session is looked up only to tie the call to a session; the returned value does not
     * depend on it.
     */
    public String getDownloadServerUrl(String sessionToken)
    {
        getSession(sessionToken);
        return downloadServerUrl;
    }

    public Void registerSampleType(String sessionToken, String sampleTypeCode, String description)
    {
        // registerSampleType, registerExperimentType and registerMaterialType differ only in the
        // EntityKind they pass to the same manager method.
        domainModel.getEntityPropertyManager().registerEntityType(getSession(sessionToken),
                EntityKind.SAMPLE, sampleTypeCode, description);
        return null;
    }

    public Void registerExperimentType(String sessionToken, String typeCode, String description)
    {
        domainModel.getEntityPropertyManager().registerEntityType(getSession(sessionToken),
                EntityKind.EXPERIMENT, typeCode, description);
        return null;
    }

    public Void registerMaterialType(String sessionToken, String typeCode, String description)
    {
        domainModel.getEntityPropertyManager().registerEntityType(getSession(sessionToken),
                EntityKind.MATERIAL, typeCode, description);
        return null;
    }

    public Void updateSampleProperty(String sessionToken, String sampleIdentifier,
            SimpleEntityProperty property)
    {
        // The sample is named by its identifier string, which the manager resolves.
        domainModel.getEntityPropertyManager().updateSampleProperty(getSession(sessionToken),
                sampleIdentifier, property);
        return null;
    }

    public Void updateMaterialProperty(String sessionToken, String materialCode,
            String materialType, SimpleEntityProperty property)
    {
        // A material is named by code and type together, since both are passed to find it.
        domainModel.getEntityPropertyManager().updateMaterialProperty(getSession(sessionToken),
                materialCode, materialType, property);
        return null;
    }

    /**
     * experimentTypeCode is not passed on; the identifier string is parsed into an
     * ExperimentIdentifier here, so a malformed identifier fails in ExperimentIdentifier.parse
     * before the manager is reached.
     */
    public Void updateExperimentProperty(String sessionToken, String experimentIdentifier,
            String experimentTypeCode, SimpleEntityProperty property)
    {
        // The experiment's own type gives the schema of the property.
        domainModel.getEntityPropertyManager().updateExperimentProperty(getSession(sessionToken),
                ExperimentIdentifier.parse(experimentIdentifier), property);
        return null;
    }

    public ObservableType[] listObservableTypes(String sessionToken)
    {
        // Session looked up and discarded; observable types are listed without it.
        getSession(sessionToken);
        return domainModel.getObservableTypeManager().listObservableTypes();
    }

    public FileFormatType[] listFileFormatTypes(String sessionToken)
    {
        getSession(sessionToken);
        return domainModel.getFileFormatTypeManager().listFileFormatTypes();
    }

    public Void registerObservableType(String sessionToken, String observableTypeCode,
            String description)
    {
        // The observable type manager is given only code and description, so the session has no
        // part in the registration beyond this lookup.
        getSession(sessionToken);
        domainModel.getObservableTypeManager().registerObservableType(observableTypeCode,
                description);
        return null;
    }

    public Void registerFileFormatType(String sessionToken, String fileFormatTypeCode,
            String description)
    {
        // Same as registerObservableType, but for file format types.
        getSession(sessionToken);
        domainModel.getFileFormatTypeManager().registerFileFormatType(fileFormatTypeCode,
                description);
        return null;
    }

    public SearchResult search(String sessionToken, String query)
    {
        // The generic search takes no session, so the query is run without the caller's group or
        // user.
        getSession(sessionToken);
        final SearchResult result = domainModel.getGenericManager().search(query);
        // doCap is called on the result before it is returned; the client receives the result as
        // left by that call.
        result.doCap();
        return result;
    }
}
