/*
 * Implements the service interface so that a finished call can be replayed on it with the same
 * arguments, turning the call into one access-log line instead of doing any work. A fresh instance
 * holds the facts of one call: its session, its result, and a message provider built from the
 * user, group, remote host and outcome. Each method passes its arguments to the matching provider
 * method and writes the returned text. Some arguments are reordered, left out or derived on the
 * way. No method returns the service's result: each returns null, or 0 for the one primitive
 * return type.
 */
package ch.torrivo.cisd.lims.server;

import ch.torrivo.cisd.common.logging.LogCategory;
import ch.torrivo.cisd.common.logging.LogFactory;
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
import ch.torrivo.cisd.lims.base.LogMessageProvider;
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
import ch.torrivo.cisd.lims.base.SearchResult;
import ch.torrivo.cisd.lims.base.Vocabulary;
import ch.torrivo.cisd.lims.base.VocabularyTerm;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityPropertySchema;
import ch.torrivo.cisd.lims.server.business.Session;

import org.apache.log4j.Logger;

/**
 * Writes one line of the access log for a call of the service: each method logs its call with
 * the {@link LogMessageProvider} and returns nothing of use.
 */
final class LIMSServiceLogger implements ILIMSService
{
    /**
     * Shared by all instances and created under the OPERATION category of the common log factory.
     */
    private static final Logger accessLog =
            LogFactory.getLogger(LogCategory.OPERATION, LIMSServiceLogger.class);

    /**
     * Only closeSession reads it, because ending a session is logged with that session's start
     * time and kind.
     */
    private final Session sessionOrNull;

    /**
     * Only search reads it, to count the hits; for every other call the result is not part of the
     * message.
     */
    private final Object resultOrNull;

    private final LogMessageProvider messages;

    /**
     * @param sessionOrNull The session of the call, if it has one.
     * @param resultOrNull What the call returned, if it succeeded.
     */
    LIMSServiceLogger(Session sessionOrNull, Object resultOrNull, String userName,
            String groupCode, String remoteHost, boolean invocationSuccessful)
    {
        this.sessionOrNull = sessionOrNull;
        this.resultOrNull = resultOrNull;
        // The user, group, host and success flag go only into the provider, so every message
        // method gets them without each method repeating them.
        this.messages =
                new LogMessageProvider(userName, groupCode, remoteHost, invocationSuccessful);
    }

    /**
     * Every message of this class passes through here, so all of them land in the same log at info
     * level.
     */
    private void log(String message)
    {
        accessLog.info(message);
    }

    //
    // IWebService
    //

    public String tryToAuthenticate(String userName, String password, String groupCode,
            boolean cmdLineSession, String remoteHost)
    {
        // The password is never passed on, so it cannot reach the log; besides the facts given to
        // the provider, only whether this is a command-line session is added.
        log(messages.login(cmdLineSession));
        return null;
    }

    public void closeSession(String sessionToken)
    {
        // Without a session the token was unknown: there is no session to log the end of.
        if (sessionOrNull != null)
        {
            // The handler looks the session up before the service runs, so its start time is still
            // known here after the call itself has run.
            log(messages.logout(sessionOrNull.getSessionStart(), sessionOrNull
                    .isCmdLineSession()));
        }
    }

    //
    // ILIMSService
    //

    public ExperimentFileAttachment getExperimentFileProperty(String sessionToken,
            ExperimentIdentifier experimentIdentifier, String fileName, int version)
    {
        log(messages.getExperimentAttachment(experimentIdentifier, fileName, version));
        return null;
    }

    public Experiment getExperimentInfoBasic(String sessionToken,
            ExperimentIdentifier experimentIdentifier)
    {
        log(messages.getExperimentInfoBasic(experimentIdentifier));
        return null;
    }

    public Experiment getExperimentInfoWithPlates(String sessionToken,
            ExperimentIdentifier experimentIdentifier, ExperimentPlatesFilter filter)
    {
        log(messages.getExperimentInfoWithPlates(experimentIdentifier, filter));
        return null;
    }

    public Experiment getExperimentInfoWithDatasets(String sessionToken,
            ExperimentIdentifier experimentIdentifier, ExperimentPlatesFilter filter)
    {
        // Only the identifier reaches the message; the plate filter is not part of it.
        log(messages.getExperimentInfoWithDatasets(experimentIdentifier));
        return null;
    }

    public SampleGeneration getSampleInfo(String sessionToken, String sampleCode)
    {
        log(messages.getSampleInfo(sampleCode));
        return null;
    }

    public PlateLocation[] getPlateLocations(String sessionToken,
            ExperimentIdentifier experimentIdentifier, MoleculeCriteria criteria,
            boolean showInvalidated)
    {
        log(messages.getPlateLocations(experimentIdentifier, criteria, showInvalidated));
        return null;
    }

    public PlateDimension getPlateDimension(String plateCode, String spaceCode)
    {
        // The space code is not part of this message; the handler records it as the group of the
        // call instead.
        log(messages.getPlateDimension(plateCode));
        return null;
    }

    public SampleComponentsLayout getSampleMergedLayout(String sessionToken,
            String sampleIdentifier)
    {
        log(messages.getSampleLayout(sampleIdentifier));
        return null;
    }

    public SampleComponentsLayout getSampleMergedLayout(String sessionToken,
            String sampleIdentifier, boolean enrichMaterials)
    {
        // Both overloads produce the same message, so the log does not show whether materials were
        // enriched.
        log(messages.getSampleLayout(sampleIdentifier));
        return null;
    }

    public Person[] listContacts(String sessionToken)
    {
        log(messages.listContacts());
        return null;
    }

    public ExperimentType[] listExperimentTypes(String sessionToken)
    {
        log(messages.listExperimentTypes());
        return null;
    }

    public BaseExperiment[] listExperiments(String sessionToken, QueryRestriction queryRestriction)
    {
        log(messages.listExperiments(queryRestriction));
        return null;
    }

    public PlainMaterial[] listMaterials(String sessionToken, String materialTypeCode,
            String[] materialCodes, LimitFilter limitFilter)
    {
        log(messages.listMaterials(materialTypeCode, materialCodes, limitFilter));
        return null;
    }

    public long countPropertyTypedEntities(String sessionToken, EntityKind entityKind,
            String entityTypeCode, String propertyTypeCode)
    {
        // The enum goes in as its name, and a null kind stays null, so a call without a kind is
        // still logged instead of failing here.
        log(messages.listPropertyTypedEntities(entityKind == null ? null : entityKind.name(),
                entityTypeCode, propertyTypeCode));
        // The return type is a primitive long, which cannot be null, so 0 is returned instead.
        return 0;
    }

    public EntityType[] listMaterialTypes(String sessionToken)
    {
        log(messages.listMaterialTypes());
        return null;
    }

    public Project[] listProjects(String sessionToken)
    {
        log(messages.listProjects());
        return null;
    }

    public Sample[] listSamples(String sessionToken, String sampleTypeCode, SampleFilter filter,
            LimitFilter limitFilter, boolean fetchProperties)
    {
        log(messages.listSamples(sampleTypeCode, filter, limitFilter, fetchProperties));
        return null;
    }

    public SampleType[] listSampleTypes(String sessionToken)
    {
        log(messages.listSampleTypes());
        return null;
    }

    public SimpleEntityPropertySchema[] listEntityPropertyTypes(String sessionToken,
            EntityKind entityKind, String entityTypeCode)
    {
        // The provider takes the type code first and the kind second, the reverse of this method's
        // parameters.
        log(messages.getEntityTypeInfo(entityTypeCode, entityKind));
        return null;
    }

    public PropertyTypeEntityTypeRelation[] listPropertyTypeRelations(String sessionToken,
            EntityKind entityKind)
    {
        log(messages.listPropertyTypes(entityKind));
        return null;
    }

    public PropertyType[] listPropertyTypes(String sessionToken)
    {
        // Passing null as the kind gives the same message as listPropertyTypeRelations called
        // without a kind.
        log(messages.listPropertyTypes(null));
        return null;
    }

    public Vocabulary[] listVocabularies(String sessionToken)
    {
        log(messages.listVocabularies());
        return null;
    }

    public VocabularyTerm[] listVocabularyTerms(String sessionToken, String vocabularyCode)
    {
        log(messages.listVocabularyTerms(vocabularyCode));
        return null;
    }

    public Void addExperimentFileAttachment(String sessionToken, ExperimentIdentifier experiment,
            ExperimentFileAttachment attachment)
    {
        log(messages.addExperimentAttachment(experiment, attachment));
        return null;
    }

    public Void registerExperiments(String sessionToken, NewExperiment[] experiments)
    {
        log(messages.registerExperiments(experiments));
        return null;
    }

    public Void registerProject(String sessionToken, String projectIdentifier)
    {
        log(messages.registerProject(projectIdentifier));
        return null;
    }

    public Void registerSamples(String sessionToken, NewSample[] samples)
    {
        log(messages.registerSamples(samples));
        return null;
    }

    public String registerDataSet(String sessionToken,
            ExperimentIdentifier experimentIdentifierOrNull, String sampleCode,
            String procedureTypeCode, ExternalData data)
    {
        // The experiment identifier may be null and is passed on as is.
        log(messages.registerDataSet(experimentIdentifierOrNull, sampleCode, procedureTypeCode,
                data));
        return null;
    }

    public Void registerMasterPlate(String sessionToken, String plateCode,
            SimpleEntityProperty[] properties, NewSampleComponent[] components,
            String controlLayoutCode, String batchId)
    {
        // The properties are not logged, and the batch id comes before the control layout code, in
        // the order the provider takes them.
        log(messages.registerMasterPlate(plateCode, components, batchId, controlLayoutCode));
        return null;
    }

    public Void registerControlLayout(String sessionToken, String layoutCode,
            SimpleEntityProperty[] properties,
            NewSampleComponentWithFixedMaterialType[] positionToMaterialMapping)
    {
        // Only the layout code and the mapping of positions to materials are logged; the
        // properties are left out.
        log(messages.registerControlLayout(layoutCode, positionToMaterialMapping));
        return null;
    }

    public Void registerMaterials(String sessionToken, Material[] materials, String materialTypeCode)
    {
        log(messages.registerMaterials(materials, materialTypeCode));
        return null;
    }

    public Void registerPropertyTypes(String sessionToken, PropertyType[] propertyTypes)
    {
        log(messages.registerPropertyTypes(propertyTypes));
        return null;
    }

    public String assignEntityPropertyType(String sessionToken, EntityKind entityKind,
            String propertyTypeCode, String entityTypeCode, boolean mandatory,
            EntityPropertyFiller[] entityPropertyFillers, String globalPropertyValueOrNull)
    {
        // The entity type code goes before the property type code, the reverse of the parameters,
        // and the global value is not logged.
        log(messages.assignEntityPropertyType(entityKind, entityTypeCode, propertyTypeCode,
                mandatory, entityPropertyFillers));
        return null;
    }

    public Void unassignEntityPropertyType(String sessionToken, EntityKind entityKind,
            String entityTypeCode, String propertyTypeCode)
    {
        log(messages.unassignEntityPropertyType(entityKind, entityTypeCode, propertyTypeCode));
        return null;
    }

    public String[] invalidateSamples(String sessionToken, String[] sampleCodes, String comment)
    {
        log(messages.invalidateSamples(sampleCodes, comment));
        return null;
    }

    public Void invalidateExperiment(String sessionToken,
            ExperimentIdentifier experimentIdentifier, String reason)
    {
        log(messages.invalidateExperiment(experimentIdentifier, reason));
        return null;
    }

    public Void registerVocabulary(String sessionToken, String code, String description,
            String[] terms, boolean addTerms)
    {
        log(messages.registerVocabulary(code, description, terms, addTerms));
        return null;
    }

    public String getDownloadServerUrl(String sessionToken)
    {
        // The provider has no message for this call.
        return null;
    }

    public Void registerSampleType(String sessionToken, String sampleTypeCode, String description)
    {
        log(messages.registerSampleType(sampleTypeCode, description));
        return null;
    }

    public Void registerExperimentType(String sessionToken, String typeCode, String description)
    {
        log(messages.registerExperimentType(typeCode, description));
        return null;
    }

    public Void registerMaterialType(String sessionToken, String typeCode, String description)
    {
        log(messages.registerMaterialType(typeCode, description));
        return null;
    }

    public Void updateSampleProperty(String sessionToken, String sampleIdentifier,
            SimpleEntityProperty property)
    {
        log(messages.updateSampleProperty(sampleIdentifier, property));
        return null;
    }

    public Void updateMaterialProperty(String sessionToken, String materialCode,
            String materialType, SimpleEntityProperty property)
    {
        // The material type comes before the material code, the reverse of the parameter order.
        log(messages.updateMaterialProperty(materialType, materialCode, property));
        return null;
    }

    public Void updateExperimentProperty(String sessionToken, String experimentIdentifier,
            String experimentTypeCode, SimpleEntityProperty property)
    {
        // The identifier arrives as text and is parsed because the provider wants the project and
        // experiment codes separately; if parsing throws, the handler catches it and logs an error
        // instead of the access line.
        final ExperimentIdentifier identifier = ExperimentIdentifier.parse(experimentIdentifier);
        log(messages.updateExperimentProperty(identifier.getProjectCode(), identifier
                .getExperimentCode(), property));
        return null;
    }

    public ObservableType[] listObservableTypes(String sessionToken)
    {
        log(messages.listObservableTypes());
        return null;
    }

    public FileFormatType[] listFileFormatTypes(String sessionToken)
    {
        log(messages.listFileFormatTypes());
        return null;
    }

    public Void registerObservableType(String sessionToken, String observableTypeCode,
            String description)
    {
        log(messages.registerObservableType(observableTypeCode, description));
        return null;
    }

    public Void registerFileFormatType(String sessionToken, String fileFormatTypeCode,
            String description)
    {
        log(messages.registerFileFormatType(fileFormatTypeCode, description));
        return null;
    }

    public SearchResult search(String sessionToken, String query)
    {
        // The stored result is what the service returned for this search, so the cast matches; it
        // is null when the search threw, which gives 0 hits.
        final SearchResult result = (SearchResult) resultOrNull;
        // For example, 2 experiments, 3 samples and 0 materials found give 5 hits in the log line.
        final int hits =
                (result == null) ? 0 : result.getExperimentsFound() + result.getSamplesFound()
                        + result.getMaterialsFound();
        log(messages.search(query, hits));
        // The handler drops this value and hands the service's own result to the caller.
        return null;
    }
}
