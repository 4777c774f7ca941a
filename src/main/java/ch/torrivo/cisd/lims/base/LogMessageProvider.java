/*
 * Builds one-line audit log messages that record which user, group and host invoked which server
 * command, and with what arguments. An instance fixes user, group, host and the invocation outcome
 * when it is constructed. Each public method picks a command name and a parameter format, and
 * createMessage formats the parameters and hands the text to doCreate, which adds the bracketed
 * caller header in front and the outcome suffix at the end. Strings pass through cite, so null
 * shows as a placeholder and any other value is quoted; arrays pass through tableToString, which
 * shows at most three elements, each rendered by a per-type Converter. All instance fields are
 * final, so the public methods can be called in any order and as often as needed.
 */
package ch.torrivo.cisd.lims.base;

import ch.torrivo.cisd.common.collections.CollectionUtils;
import ch.torrivo.cisd.lims.base.properties.EntityKind;
import ch.torrivo.cisd.lims.base.properties.PropertyType;
import ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty;

import java.util.Date;

import org.apache.commons.lang.time.DurationFormatUtils;

/**
 * Creates log messages for the log file. The logfile is the trace of who called what command on
 * this server.
 * <p>
 * The general log message format is: <code>[USER:xxx GROUP:zzz HOST:yyy]: command args</code>
 * <ul>
 * <li>Use single quotes in a log for a String.
 * <li>Use curved brackets to delimit string representations (e.g. during array marshalling).
 * <li>Use square brackets for complex "named" arguments
 * </ul>
 * Example:
 * <ul>
 * <li><code>[USER:xxx GROUP:zzz HOST:yyy]: list_projects</code>
 * </ul>
 */
public final class LogMessageProvider
{

    /**
     * Added just before the closing brace by tableToString when an array has more elements than
     * are shown, so a cut table reads like "{(a), (b), (c) ,...}".
     */
    private static final String AND_SO_ON = " ,...";

    /**
     * Prefix written in front of a cut table: the first %s is the number shown and the second is
     * the full length, so 3 and 5 give "[showing 3 out of 5]:".
     */
    private static final String SHOW_N_OUT_OF_M = "[showing %s out of %s]:";

    /**
     * Cap on how many array elements tableToString renders; longer arrays are cut to this many and
     * marked with the prefix and suffix above.
     */
    private static final int DEFAULT_NUMBER_OF_ELEMENTS_TO_SHOW = 3;

    /**
     * Words for boolean flags in parameter parts; registerVocabulary writes its own upper-case
     * YES/NO instead.
     */
    private static final String NO = "no";

    private static final String YES = "yes";

    /**
     * Command names, each written as the first word after the caller header; every public method
     * passes one of these (or a name built from a template) to createMessage.
     */
    private static final String LIST_PROPERTY_TYPED_ENTITIES = "list_property_typed_entities";

    private static final String GET_SAMPLE_LAYOUT = "get_sample_layout";

    private static final String REGISTER_VOCABULARY = "register_vocabulary";

    private static final String REGISTER_SAMPLES = "register_samples";

    private static final String LIST_VOCABULARY_TERMS = "list_vocabulary_terms";

    private static final String LIST_VOCABULARIES = "list_vocabularies";

    private static final String GET_PLATE_DIMENSION = "get_plate_dimension";

    private static final String LIST_SAMPLES = "list_samples";

    private static final String UNASSIGN_ENTITY_PROPERTY_TYPE = "unassign_entity_property_type";

    private static final String REGISTER_PROPERTY_TYPES = "register_property_types";

    private static final String REGISTER_PROJECT = "register_project";

    private static final String REGISTER_MATERIALS = "register_materials";

    private static final String REGISTER_MASTER_PLATE = "register_master_plate";

    private static final String REGISTER_EXPERIMENTS = "register_experiments";

    private static final String REGISTER_CONTROL_LAYOUT = "register_control_layout";

    private static final String REGISTER_SAMPLE_TYPE = "register_sample_type";

    private static final String UPDATE_SAMPLE_PROPERTY = "update_sample_property";

    private static final String UPDATE_MATERIAL_PROPERTY = "update_material_property";

    private static final String UPDATE_EXPERIMENT_PROPERTY = "update_experiment_property";

    private static final String REGISTER_EXPERIMENT_TYPE = "register_experiment_type";

    private static final String REGISTER_MATERIAL_TYPE = "register_material_type";

    private static final String LIST_PROPERTY_TYPES = "list_property_types";

    private static final String LIST_PROJECTS = "list_projects";

    private static final String LIST_MATERIALS = "list_materials";

    private static final String LIST_MATERIAL_TYPES = "list_material_types";

    private static final String LIST_EXPERIMENTS = "list_experiments";

    private static final String LIST_EXPERIMENT_TYPES = "list_experiment_types";

    private static final String LIST_FILE_FORMAT_TYPES = "list_file_format_types";

    private static final String REGISTER_FILE_FORMAT_TYPE = "register_file_format_type";

    private static final String LIST_OBSERVABLE_TYPES = "list_observable_types";

    private static final String REGISTER_OBSERVABLE_TYPE = "register_observable_type";

    private static final String LIST_CONTACTS = "list_contacts";

    private static final String INVALIDATE_SAMPLES = "invalidate_samples";

    private static final String INVALIDATE_EXPERIMENT = "invalidate_experiment";

    private static final String GET_PLATE_LOCATIONS = "get_plate_locations";

    private static final String GET_SAMPLE_INFO = "get_sample_info";

    private static final String GET_DATA_SET = "get_data_set";

    /**
     * Template rather than a plain name: getEntityTypeInfo fills the %s to build the command name.
     */
    private static final String GET_ENTITY_TYPE_INFO = "get_%s_type_info";

    private static final String GET_EXPERIMENT_INFO_BASIC = "get_experiment_info";

    private static final String GET_EXPERIMENT_INFO_WITH_DATASETS =
            "get_experiment_datasets_info";

    private static final String GET_EXPERIMENT_INFO_WITH_PLATES =
            "get_experiment_plates_info";

    private static final String GET_EXPERIMENT_ATTACHMENT = "get_experiment_attachment";

    private static final String ASSIGN_ENTITY_PROPERTY = "assign_entity_property";

    private static final String ADD_EXPERIMENT_ATTACHMENT = "add_experiment_attachment";

    private static final String GET_BASE_EXPERIMENT = "get_base_experiment";

    private static final String TRY_GET_PROPERTIES_OF_TOP_SAMPLE_REGISTERED_FOR =
            "try_get_properties_of_top_sample_registered_for";

    private static final String REGISTER_DATA_SET = "register_data_set";

    private static final String CREATE_DATA_SET_CODE = "create_data_set_code";

    private static final String LOGOUT = "logout";

    private static final String SESSION_EXPIRED = "session_expired";

    private static final String LOGIN = "login";

    private static final String LIST_SAMPLE_TYPES = "list_sample_types";

    private static final String SEARCH = "search";

    /**
     * Written by cite in place of a null string, so a missing value can be told apart from an
     * empty one, which cites as ''.
     */
    private static final String UNDEFINED = "<UNDEFINED>";

    private final String username;

    private final String groupCode;

    private final String remoteHostOrNull;

    /**
     * Fixed at construction, so every message built by one instance carries the same outcome
     * suffix.
     */
    private final boolean invocationSuccessful;

    /**
     * The success suffix is empty, so a successful line ends with its parameter text; a failed one
     * ends with " ...FAILED".
     */
    private static final String RESULT_SUCCESS = "";

    private static final String RESULT_FAILURE = " ...FAILED";

    /**
     * Log message creator for this user and client machine pair.
     * 
     * @param username User name to log
     * @param remoteHostOrNull Machine from which the method was triggered or <code>null</code>.
     * @param invocationSuccessful If <code>false</code> invocation status of the message will be
     *            put in the message. If <code>true</code>, it indicates no exception occurred during
     *            method invocation
     */
    public LogMessageProvider(String username, String groupCode, String remoteHostOrNull,
            boolean invocationSuccessful)
    {
        // No argument is checked; a null user, group or host each render as <UNDEFINED> through
        // cite in doCreate.
        this.username = username;
        this.groupCode = groupCode;
        this.remoteHostOrNull = remoteHostOrNull;
        this.invocationSuccessful = invocationSuccessful;
    }

    private String getInvocationStatusMessage()
    {
        return (invocationSuccessful ? RESULT_SUCCESS : RESULT_FAILURE);
    }

    /**
     * Logging mechanics.
     * 
     * @param commandName Name of the command being logged. This appears at he beginning of the log
     *            line.
     * @param parameterDisplayFormat Display string, that may contain text to wrapped in single
     *            quotes, arrays to display within curved brackets etc. or any other custom
     *            representations.
     * @param parameters Values of the parameters to be inserted into the following: <code>
     * [Log configuration]:[Command name] [Parameters representation] [Error message]
     * </code>
     */
    private String createMessage(String commandName, String parameterDisplayFormat,
            Object... parameters)
    {

        // Parameters are format arguments, never part of the format, so a percent sign inside a
        // user-supplied value is printed as it is; the format must still match the number and
        // kinds of arguments, or String.format throws.
        String message = String.format(parameterDisplayFormat, parameters);

        return doCreate(commandName, message);
    }

    /**
     * The empty format with no arguments gives an empty parameter part, so the line ends with the
     * command, two spaces and the outcome suffix.
     */
    private String createMessage(String commandName)
    {
        return createMessage(commandName, "");
    }

    /**
     * Cites each of user, group and host, then adds the command, two spaces, the parameter text
     * and the outcome suffix. For user u1, group g1, a null host and a failed list_projects call
     * this gives "[USER:'u1' GROUP:'g1' HOST:<UNDEFINED>]: list_projects   ...FAILED". The
     * parameter text is passed as an argument here too, so it is inserted verbatim.
     */
    private String doCreate(String commandName, String parameterDisplayFormat)
    {
        return String.format("[USER:%s GROUP:%s HOST:%s]: %s  %s%s", cite(username),
                cite(groupCode), cite(remoteHostOrNull), commandName, parameterDisplayFormat,
                getInvocationStatusMessage());
    }

    /**
     * Records only the session type: true gives "[CLI]" and false gives "[WEB]".
     */
    public String login(boolean cmdLineSession)
    {
        return createMessage(LOGIN, "[%s]", getSessionType(cmdLineSession));
    }

    private String getSessionType(boolean cmdLineSession)
    {
        return cmdLineSession ? "CLI" : "WEB";
    }

    /**
     * start must be a System.currentTimeMillis timestamp. The elapsed milliseconds are formatted
     * by DurationFormatUtils as H:mm:ss.SSS, so 3723000 ms appears as "active 1:02:03.000".
     */
    public String logout(long start, boolean cmdLineSession)
    {
        long time = System.currentTimeMillis() - start;
        return createMessage(LOGOUT, "[%s, active %s]", getSessionType(cmdLineSession),
                DurationFormatUtils.formatDurationHMS(time));
    }

    /**
     * inactive is already a duration in milliseconds, not a start time, so unlike logout nothing
     * is subtracted before formatting.
     */
    public final String createSessionExpiredMessage(long inactive)
    {
        return createMessage(SESSION_EXPIRED, "[inactive %s]",
                DurationFormatUtils.formatDurationHMS(inactive));
    }

    /**
     * The name and version come from the file property and the length from the value's length().
     * Each part stays an empty string, not <UNDEFINED>, when the attachment or that sub-object is
     * null, while a null file name inside a present file property cites as <UNDEFINED>. The
     * experiment identifier is printed through its string form.
     */
    public String addExperimentAttachment(ExperimentIdentifier experimentIdentifier,
            ExperimentFileAttachment property)
    {
        String filename = "";
        String length = "";
        String version = "";
        if (property != null && property.getFileProperty() != null)
        {
            filename = cite(property.getFileProperty().getFileName());
            // The version is turned into text first so it can be quoted like the other fields.
            version = cite(String.valueOf(property.getFileProperty().getVersion()));
        }
        if (property != null && property.getValue() != null)
        {
            length = cite(String.valueOf(property.getValue().length()));
        }

        return createMessage(ADD_EXPERIMENT_ATTACHMENT,
                "%s ATTACHMENT(name:%s, length:%s, version:%s)", experimentIdentifier, filename,
                length, version);
    }

    /**
     * entityKind must be non-null, since name() is called on it directly and again in
     * printEntityTypeCodeToString. VALUES lists at most three 'code':'value' pairs and is empty
     * for a null or empty array.
     */
    public final String assignEntityPropertyType(EntityKind entityKind, String entityTypeCode,
            String propertyName, boolean mandatory, EntityPropertyFiller[] propertyFillers)
    {
        String mandatoryString = booleanToString(mandatory);

        return createMessage(ASSIGN_ENTITY_PROPERTY,
                "KIND(%s) %s PROPERTY(%s) MANDATORY(%s) VALUES(%s)", entityKind.name(),
                printEntityTypeCodeToString(entityKind, entityTypeCode), cite(propertyName),
                mandatoryString, tableToString(propertyFillers));
    }

    /**
     * Produces text such as "MATERIAL_TYPE('X') " with a trailing space, so callers put the next
     * field directly after it without a separator.
     */
    private static String printEntityTypeCodeToString(EntityKind entityKind, String entityTypeCode)
    {
        return describedValueToString("%s_TYPE(%s) ", entityKind.name(), cite(entityTypeCode));
    }

    /**
     * Formats the given values with the given format, or returns an empty string if no values are
     * given.
     */
    private final static String describedValueToString(String format, String... values)
    {
        // Only a null array itself gives the empty string; a null element inside a non-null array
        // is formatted as the text null.
        if (values == null)
        {
            return "";
        }
        // The String[] is used as the Object varargs array of String.format, so each element fills
        // one %s in order.
        return String.format(format, values);
    }

    private static String booleanToString(boolean value)
    {
        if (value)
        {
            return YES;
        } else
        {
            return NO;
        }
    }

    /**
     * version is an int formatted with %s; filename is not cited, so a null name prints as null
     * rather than <UNDEFINED>.
     */
    public String getExperimentAttachment(ExperimentIdentifier experimentIdentifier,
            String filename, int version)
    {
        return createMessage(GET_EXPERIMENT_ATTACHMENT, "%s ATTACHMENT(%s) VERSION(%s)",
                experimentIdentifier, filename, version);
    }

    public String getExperimentInfoBasic(ExperimentIdentifier experimentIdentifier)
    {
        return createMessage(GET_EXPERIMENT_INFO_BASIC, "%s", experimentIdentifier);
    }

    public String getExperimentInfoWithDatasets(ExperimentIdentifier experimentIdentifier)
    {
        return createMessage(GET_EXPERIMENT_INFO_WITH_DATASETS,
                "%s", experimentIdentifier);
    }

    public String getExperimentInfoWithPlates(ExperimentIdentifier experimentIdentifier,
            ExperimentPlatesFilter filter)
    {
        // %S upper-cases the filter's string form, and a null filter prints as NULL.
        return createMessage(GET_EXPERIMENT_INFO_WITH_PLATES,
                "%s FILTER(%S)", experimentIdentifier, filter);
    }

    public String getEntityTypeInfo(String entityTypeCode, EntityKind entityKind)
    {
        // A null kind leaves the label empty, so the command name becomes "get__type_info".
        final String entityKindStr = entityKind != null ? entityKind.getLabel() : "";
        final String command = String.format(GET_ENTITY_TYPE_INFO, entityKindStr);
        return createMessage(command, "%s", cite(entityTypeCode));
    }

    public final String getSampleInfo(String sampleCode)
    {
        return createMessage(GET_SAMPLE_INFO, "%s", cite(sampleCode));
    }

    public final String getDataSet(String dataSetCode)
    {
        return createMessage(GET_DATA_SET, "%s", cite(dataSetCode));
    }

    public String getPlateLocations(ExperimentIdentifier experimentIdentifier,
            MoleculeCriteria criteria,
            boolean showInvalidated)
    {
        String showInvalidatedStr = showInvalidated ? YES : NO;

        // criteria must be non-null because its getters are called directly; each of its three
        // values may be null and then shows as <UNDEFINED>.
        String gene = criteria.getGeneSymbol();
        String materialCode = criteria.getCode();
        String materialType = criteria.getTypeCode();
        materialCode = cite(materialCode);
        materialType = cite(materialType);

        return createMessage(GET_PLATE_LOCATIONS,
                "%s GENE(%s) MATERIAL(code:%s, type:%s) SHOW_INVALID(%s)", experimentIdentifier,
                cite(gene), materialCode, materialType, showInvalidatedStr);
    }

    public String invalidateExperiment(ExperimentIdentifier experimentIdentifier,
            String invalidationReasonOrNull)
    {
        // A null reason appears as REASON(<UNDEFINED>) and an empty one as REASON(''), so the two
        // cases stay apart in the log.
        String reasonStr = cite(invalidationReasonOrNull);
        return createMessage(INVALIDATE_EXPERIMENT, "%s REASON(%s)", experimentIdentifier,
                reasonStr);
    }

    public final String invalidateSamples(String[] sampleCodes, String invalidationReasonOrNull)
    {
        String reasonStr = cite(invalidationReasonOrNull);
        // Only the first three codes are listed, so five codes give "[showing 3 out of 5]:{(A),
        // (B), (C) ,...} REASON(...)". Codes are not quoted because the String converter returns
        // each element unchanged.
        return createMessage(INVALIDATE_SAMPLES, "%s REASON(%s)", tableToString(sampleCodes),
                reasonStr);
    }

    public String listContacts()
    {
        return createMessage(LIST_CONTACTS);
    }

    public String listExperimentTypes()
    {
        return createMessage(LIST_EXPERIMENT_TYPES);
    }

    public String listExperiments(QueryRestriction queryRestriction)
    {
        // A null restriction gives an empty parameter part.
        return createMessage(LIST_EXPERIMENTS, "%s", queryRestrictionToString(queryRestriction));
    }

    public String listMaterialTypes()
    {
        return createMessage(LIST_MATERIAL_TYPES);
    }

    public String listMaterials(String materialTypeCode, String[] codePatterns,
            LimitFilter limitFilter)
    {
        // CollectionUtils.abbreviate is given -1 as its limit, and its result is cited into the
        // CODE_PATTERN part with a trailing space.
        String codePatternStr =
                describedValueToString("CODE_PATTERN(%s) ",
                        cite(CollectionUtils.abbreviate(codePatterns, -1)));
        // Each piece ends with its own trailing space or is empty, so the pieces are joined with
        // no separators; a null limit filter drops the limit part.
        return createMessage(LIST_MATERIALS, "%s%s%s",
                printEntityTypeCodeToString(EntityKind.MATERIAL, materialTypeCode), codePatternStr,
                limitFilterToString(limitFilter));
    }

    public String listProjects()
    {
        return createMessage(LIST_PROJECTS);
    }

    public final String listPropertyTypes(EntityKind entityKindOrNull)
    {
        if (entityKindOrNull != null) // show filter if needed
        {
            // Unlike assignEntityPropertyType, the kind name is cited here, so it appears in
            // quotes.
            return createMessage(LIST_PROPERTY_TYPES, "KIND(%s)",
                    cite(entityKindOrNull.name()));
        } else
        {
            return createMessage(LIST_PROPERTY_TYPES);
        }
    }

    public String registerControlLayout(String sampleCode,
            NewSampleComponentWithFixedMaterialType[] sampleComponents)
    {
        // The sample code is quoted and the components are cut to three, each shown as code and
        // material code.
        return createMessage(REGISTER_CONTROL_LAYOUT, "%s %s", cite(sampleCode),
                tableToString(sampleComponents));
    }

    public String registerExperiments(NewExperiment[] experimentsToRegister)
    {
        return createMessage(REGISTER_EXPERIMENTS, "%s", tableToString(experimentsToRegister));
    }

    public String registerSampleType(String sampleTypeCode, String sampleTypeDescription)
    {
        // Code and description are inserted unquoted in this and the other register_*_type
        // methods, so a null value prints as null.
        return createMessage(REGISTER_SAMPLE_TYPE, "%s %s", sampleTypeCode, sampleTypeDescription);
    }

    public String listFileFormatTypes()
    {
        return createMessage(LIST_FILE_FORMAT_TYPES);
    }

    public String registerFileFormatType(String fileFormatTypeCode, String fileFormatTypeDescription)
    {
        return createMessage(REGISTER_FILE_FORMAT_TYPE, "%s %s", fileFormatTypeCode,
                fileFormatTypeDescription);
    }

    public String listObservableTypes()
    {
        return createMessage(LIST_OBSERVABLE_TYPES);
    }

    public String registerObservableType(String observableTypeCode, String observableTypeDescription)
    {
        return createMessage(REGISTER_OBSERVABLE_TYPE, "%s %s", observableTypeCode,
                observableTypeDescription);
    }

    public String updateSampleProperty(String sampleCode, SimpleEntityProperty property)
    {
        // property must be non-null; its untyped value is printed through its string form without
        // quotes, after the sample code and the property code.
        return createMessage(UPDATE_SAMPLE_PROPERTY, "%s %s=%s", sampleCode, property.getCode(),
                property.getUntypedValue());
    }

    public String updateMaterialProperty(String materialTypeCode, String materialCode,
            SimpleEntityProperty property)
    {
        // The material code comes first and the type code follows in parentheses: code M1, type
        // T1, property P and value v give "M1 T1(P)=v".
        return createMessage(UPDATE_MATERIAL_PROPERTY, "%s %s(%s)=%s", materialCode,
                materialTypeCode, property.getCode(), property.getUntypedValue());
    }

    public String updateExperimentProperty(String projectCode, String experimentCode,
            SimpleEntityProperty property)
    {
        // Renders as project, then experiment/property=value: P1, E1, property C and value 5 give
        // "P1 E1/C=5".
        return createMessage(UPDATE_EXPERIMENT_PROPERTY, "%s %s/%s=%s", projectCode,
                experimentCode,
                property.getCode(), property.getUntypedValue());
    }

    public String search(String searchTerm, int numberOfHits)
    {
        // numberOfHits uses %d; the search term is not cited, so a null term prints as null.
        return createMessage(SEARCH, "%s: %d", searchTerm, numberOfHits);
    }

    public String registerExperimentType(String experimentTypeCode,
            String experimentTypeDescription)
    {
        return createMessage(REGISTER_EXPERIMENT_TYPE, "%s %s", experimentTypeCode,
                experimentTypeDescription);
    }

    public String registerMaterialType(String materialTypeCode, String materialTypeDescription)
    {
        return createMessage(REGISTER_MATERIAL_TYPE, "%s %s", materialTypeCode,
                materialTypeDescription);
    }

    public String registerMasterPlate(String sampleCode, NewSampleComponent[] sampleComponents,
            String materialBatchCode, String controlLayoutCodeOrNull)
    {
        // Components are cut to three like every array; a null control layout shows as
        // CONTROL_LAYOUT(<UNDEFINED>).
        return createMessage(REGISTER_MASTER_PLATE, "CODE(%s) MATERIAL_BATCH_CODE(%s) CONTROL_LAYOUT(%s) %s", cite(sampleCode),
                cite(materialBatchCode), cite(controlLayoutCodeOrNull),
                tableToString(sampleComponents));
    }

    public String registerMaterials(Material[] materials, String materialTypeCode)
    {
        return createMessage(REGISTER_MATERIALS, "TYPE(%s) %s", cite(materialTypeCode), tableToString(materials));
    }

    public String registerProject(String projectCode)
    {
        return createMessage(REGISTER_PROJECT, "%s", cite(projectCode));
    }

    public String registerPropertyTypes(PropertyType[] properties)
    {
        return createMessage(REGISTER_PROPERTY_TYPES, "%s", tableToString(properties));
    }

    public final String unassignEntityPropertyType(EntityKind entityKind, String entityTypeCode,
            String propertyTypeCode)
    {
        // entityKind must be non-null, since name() is called on it directly.
        return createMessage(UNASSIGN_ENTITY_PROPERTY_TYPE, "%s_TYPE(%s) PROPERTY_TYPE(%s)",
                entityKind.name(), cite(entityTypeCode), cite(propertyTypeCode));
    }

    public String listSamples(final String sampleTypeCode, final SampleFilter filter,
            LimitFilter limitFilter, boolean enrichWithRelations)
    {
        String enrichWithRelationsStr = enrichWithRelations ? YES : NO;
        String filterStr = filterToString(filter);
        // Parts are joined by single spaces, and filterToString adds its own trailing space when a
        // filter is set, so such a message has two spaces before the limit part; a null limit
        // filter leaves an empty slot between spaces.
        return createMessage(LIST_SAMPLES, "TYPE(%s) %s %s WITH_RELATIONS(%s)",
                cite(sampleTypeCode), filterStr, limitFilterToString(limitFilter),
                enrichWithRelationsStr);
    }

    /**
     * A null filter gives an empty string, so the caller's format shows nothing for it.
     */
    private static String limitFilterToString(LimitFilter limitFilter)
    {
        if (limitFilter == null)
        {
            return "";
        }
        String limit = "<NO LIMIT>";
        // Any negative limit means no limit, while zero counts as a real limit and prints
        // LIMIT(0). A limit of 50 starting at 100 gives "LIMIT(50) START(100)"; no limit gives
        // "<NO LIMIT> START(100)".
        if (limitFilter.getLimit() > -1)
        {
            limit = String.format("LIMIT(%s)", limitFilter.getLimit());
        }
        int start = limitFilter.getStart();
        return String.format("%s START(%s)", limit, start);
    }

    private static String filterToString(SampleFilter filter)
    {
        // An empty pattern array counts as no filter, so the hide-invalidated flag is not logged
        // in that case.
        if (filter == null || filter.getPatterns().length == 0)
        {
            return "<NO FILTER>";
        }
        // The flag is inverted because the log states what is shown: hiding invalidated samples
        // logs SHOW_INVALID(no).
        String showInvalid = filter.isHideInvalidated() ? NO : YES;
        return String.format("FILTER(%s) SHOW_INVALID(%s) ",
                cite(CollectionUtils.abbreviate(filter.getPatterns(), -1)), showInvalid);
    }

    public final String getPlateDimension(String sampleCode)
    {
        return createMessage(GET_PLATE_DIMENSION, "%s", cite(sampleCode));
    }

    public String listVocabularies()
    {
        return createMessage(LIST_VOCABULARIES);
    }

    public String listVocabularyTerms(String vocabularyCode)
    {
        return createMessage(LIST_VOCABULARY_TERMS, "VOCABULARY_CODE(%s)",
                cite(vocabularyCode));
    }

    public final String registerSamples(NewSample[] samples)
    {
        return createMessage(REGISTER_SAMPLES, "%s", tableToString(samples));
    }

    public String registerVocabulary(String vocabularyName, String vocabularyDescOrNull,
            String[] vocabularyTerms, boolean addTerms)
    {
        // The group is the instance's own group code, repeated from the header; terms are not
        // quoted and are cut to three.
        return createMessage(REGISTER_VOCABULARY,
                "%s GROUP(%s) DESCRITTION(%s) TERMS(%s) ADD_TERMS(%s)", cite(vocabularyName),
                cite(groupCode), cite(vocabularyDescOrNull),
                tableToString(vocabularyTerms), addTerms ? "YES" : "NO");
    }

    public final String getSampleLayout(String sampleCode)
    {
        // A null sample code shows as SAMPLE(<UNDEFINED>).
        return createMessage(GET_SAMPLE_LAYOUT, "SAMPLE(%s)", cite(sampleCode));
    }

    public final String listPropertyTypedEntities(String entityKindName, String entityTypeCode,
            String propertyTypeCode)
    {
        // All three values are quoted; the kind is taken as a plain name string here rather than
        // an EntityKind.
        return createMessage(LIST_PROPERTY_TYPED_ENTITIES, "KIND(%s) CODE(%s) PROPERTY(%s)",
                cite(entityKindName), cite(entityTypeCode), cite(propertyTypeCode));
    }
    
    public final String getBaseExperiment(ExperimentIdentifier experimentIdentifierOrNull,
            String sampleCode)
    {
        // With no experiment the EXPERIMENT part is left out rather than shown as <UNDEFINED>;
        // otherwise the identifier's describe() text is quoted.
        if (experimentIdentifierOrNull == null)
        {
            return createMessage(GET_BASE_EXPERIMENT,
                    "SAMPLE_CODE(%s)", cite(sampleCode));
        }
        return createMessage(GET_BASE_EXPERIMENT,
                "EXPERIMENT(%s) SAMPLE_CODE(%s)", cite(experimentIdentifierOrNull.describe()),
                cite(sampleCode));
    }
    
    public final String tryGetPropertiesOfTopSampleRegisteredFor(String sampleCode)
    {
        // Logs only the quoted sample code.
        return createMessage(TRY_GET_PROPERTIES_OF_TOP_SAMPLE_REGISTERED_FOR, "SAMPLE_CODE(%s)", cite(sampleCode));
    }

    public final String registerDataSet(ExperimentIdentifier experimentIdentifierOrNull,
            String sampleCode, String procedureTypeCode, ExternalData data)
    {
        // data must be non-null because its code is read in both branches; the EXPERIMENT part is
        // added last and only when an identifier is given.
        if (experimentIdentifierOrNull == null)
        {
            return createMessage(REGISTER_DATA_SET, "CODE(%s) SAMPLE_CODE(%s) PROCEDURE_TYPE(%s)", cite(data
                    .getCode()),
                    cite(sampleCode), cite(procedureTypeCode));
        }
        return createMessage(REGISTER_DATA_SET, "CODE(%s) SAMPLE_CODE(%s) PROCEDURE_TYPE(%s) EXPERIMENT(%s)", cite(data
                .getCode()),
                cite(sampleCode), cite(procedureTypeCode),
                cite(experimentIdentifierOrNull.describe()));
    }

    public final String createDataSetCode(String dataSetCodeCreated)
    {
        // The parameter part starts with "created:", e.g. "created: CODE('D1')" for code D1.
        return createMessage(CREATE_DATA_SET_CODE, "created: CODE(%s)", cite(dataSetCodeCreated));
    }

    // //// BOILERPLATE

    private static abstract class Converter<T>
    {
        /**
         * Renders one element for tableToString; each overload supplies an anonymous subclass, and
         * tableToString wraps each result in parentheses.
         */
        public abstract String toString(T item);
    }

    private static String newExperimentToString(NewExperiment experiment)
    {
        // Each field is added only when non-null and is followed by a space, so the result ends in
        // a space, and an experiment with every field null renders as an empty string.
        StringBuilder str = new StringBuilder();

        if (experiment.getProjectCode() != null)
        {
            str.append(String.format("PROJECT(%s) ", cite(experiment.getProjectCode())));
        }
        if (experiment.getCode() != null)
        {
            str.append(String.format("CODE(%s) ", cite(experiment.getCode())));
        }
        if (experiment.getControlLayoutCode() != null)
        {
            str.append(String.format("CONTROL_LAYOUT(%s) ", cite(experiment.getControlLayoutCode())));
        }
        if (experiment.getDescription() != null)
        {
            str.append(String.format("DESCRIPTION(%s) ", cite(experiment.getDescription())));
        }
        if (experiment.getExperimentTypeCode() != null)
        {
            str.append(String
                    .format("EXPERIMENT_TYPE_CODE(%s) ", cite(experiment.getExperimentTypeCode())));
        }
        if (experiment.getStudyObjectCode() != null)
        {
            str.append(String.format("STUDY_OBJECT_CODE(%s) ",
                    cite(experiment.getStudyObjectCode())));
        }
        if (experiment.getStudyObjectTypeCode() != null)
        {
            str.append(String.format("STUDY_OBJECT_TYPE_CODE(%s) ",
                    cite(experiment.getStudyObjectTypeCode())));
        }
        // An empty cell-plates array still writes "CELL_PLATES() ", since only null is skipped
        // here, while processing instructions are also skipped when the array is empty.
        if (experiment.getCellPlates() != null)
        {
            str.append(String.format("CELL_PLATES(%s) ", tableToString(experiment.getCellPlates())));
        }
        if (experiment.getProcessingInstructions() != null
                && experiment.getProcessingInstructions().length > 0)
        {
            str.append(String.format("PROCESSING_INSTRUCTIONS(%s) ",
                    tableToString(experiment.getProcessingInstructions())));
        }

        return str.toString();
    }

    private static String tableToString(ProcessingInstruction[] table)
    {
        return tableToString(table, new Converter<ProcessingInstruction>()
            {
                @Override
                public String toString(ProcessingInstruction o)
                {
                    // A null parameters object leaves FILE as <UNDEFINED> without calling
                    // getFileName; a non-null one with a null file name gives the same text
                    // through cite.
                    String path = cite(o.getPath());
                    String desc = cite(o.getDescription());
                    String file = UNDEFINED;
                    if (o.getParameters() != null)
                    {
                        file = cite(o.getParameters().getFileName());
                    }
                    String proc = cite(o.getProcedureTypeCode());
                    return String.format("FILE(%s) PATH(%s) DESCRIPTION(%s) PROCEDURE_TYPE(%s)", file,
                            path, desc, proc);
                }
            });
    }

    private static String queryRestrictionToString(QueryRestriction queryRestriction)
    {
        if (queryRestriction == null)
        {
            return "";
        }
        StringBuilder str = new StringBuilder();

        final String project = queryRestriction.getProjectCode();
        Date from = null;
        Date until = null;
        if (queryRestriction.getTimeInterval() != null)
        {
            from = queryRestriction.getTimeInterval().getFrom();
            until = queryRestriction.getTimeInterval().getUntil();
        }
        // The experiment type is always written and shows <UNDEFINED> when null, while the
        // project, date and material parts appear only when set.
        str.append(String.format("EXPERIMENT_TYPE(%s) ", cite(queryRestriction.getExperimentTypeCode())));
        if (project != null)
        {
            str.append(String.format("PROJECT(%s) ", cite(project)));
        }
        if (from != null)
        {
            // Dates are printed through Date.toString, which uses the JVM's default time zone.
            str.append(String.format("FROM(%s) ", from));
        }
        if (until != null)
        {
            str.append(String.format("UNTIL(%s) ", until));
        }
        if (queryRestriction.getMaterialCriteria() != null)
        {
            if (queryRestriction.getMaterialCriteria().getCode() != null)
            {
                str.append(String.format("MATERIAL(%s) ",
                        cite(queryRestriction.getMaterialCriteria().getCode())));
            }
            if (queryRestriction.getMaterialCriteria().getTypeCode() != null)
            {
                str.append(String.format("MATERIAL_TYPE(%s) ",
                        cite(queryRestriction.getMaterialCriteria().getTypeCode())));
            }
        }
        // SHOW_INVALID is always the last part and is the inverse of the suppress flag, so
        // suppressing invalidated experiments logs SHOW_INVALID(no).
        String showInvalid = queryRestriction.isSuppressInvalidated() ? NO : YES;
        str.append(String.format("SHOW_INVALID(%s) ", showInvalid));

        return str.toString();
    }

    private static String tableToString(NewSample[] table)
    {
        return tableToString(table, new Converter<NewSample>()
            {
                @Override
                public String toString(NewSample o)
                {
                    // All four values are quoted, so a missing control layout or parent shows as
                    // <UNDEFINED>; the sample criteria fill the CODE slot.
                    return String
                            .format("CODE(%s), CONTROL_LAYOUT(%s), GENERATED_FROM(%s), TYPE(%s)",
                                    cite(o.getSampleCriteria()), cite(o.getControlLayoutCode()),
                                    cite(o.getGeneratedFrom()), cite(o.getSampleTypeCode()));
                }
            });
    }

    private static String tableToString(Material[] table)
    {
        return tableToString(table, new Converter<Material>()
            {
                @Override
                public String toString(Material o)
                {
                    // Only the quoted code is logged for each material.
                    String code = o.getCode();
                    return String.format("%s", cite(code));
                }
            });
    }

    private static String tableToString(PropertyType[] table)
    {
        return tableToString(table, new Converter<PropertyType>()
            {
                @Override
                public String toString(PropertyType o)
                {
                    // The property type's code is logged under NAME; every field is quoted and a
                    // null one shows as <UNDEFINED>.
                    String desc = o.getDescription();
                    String name = o.getCode();
                    String type = o.getType();
                    String label = o.getUserLabel();
                    String voc = o.getVocabularyCode();
                    return String
                            .format(
                                    "NAME(%s) TYPE(%s) LABEL(%s) VOCABULARY_CODE(%s) DESCRIPTION(%s)",
                                    cite(name), cite(type), cite(label), cite(voc), cite(desc));
                }
            });
    }

    private static String tableToString(EntityPropertyFiller[] table)
    {
        return tableToString(table, new Converter<EntityPropertyFiller>()
            {
                @Override
                public String toString(EntityPropertyFiller o)
                {
                    // Each filler becomes 'code':'value', e.g. 'S1':'42'.
                    return String.format("%s:%s", cite(o.getEntityCode()),
                            cite(o.getPropertyValue()));
                }
            });
    }

    private static String tableToString(NewSampleComponentWithFixedMaterialType[] table)
    {
        return tableToString(table, new Converter<NewSampleComponentWithFixedMaterialType>()
            {
                @Override
                public String toString(NewSampleComponentWithFixedMaterialType o)
                {
                    // Code and material code are quoted and separated by a comma.
                    return String.format("CODE(%s), MATERIAL_CODE(%s)", cite(o.getCode()),
                            cite(o.getMaterialCode()));
                }
            });
    }

    private static String tableToString(NewExperiment[] table)
    {
        return tableToString(table, new Converter<NewExperiment>()
            {
                @Override
                public String toString(NewExperiment o)
                {
                    // Delegates to newExperimentToString, so each shown experiment ends with that
                    // method's trailing space inside its parentheses.
                    return newExperimentToString(o);
                }
            });
    }

    private static String tableToString(NewSampleComponent[] table)
    {
        return tableToString(table, new Converter<NewSampleComponent>()
            {
                @Override
                public String toString(NewSampleComponent o)
                {
                    // Unlike the fixed-type variant, this also logs the material type.
                    return String.format("CODE(%s), MATERIAL_CODE(%s) MATERIAL_TYPE(%s)",
                            cite(o.getCode()), cite(o.getMaterialCode()),
                            cite(o.getMaterialTypeCode()));
                }
            });
    }

    private static String tableToString(String[] table)
    {
        return tableToString(table, new Converter<String>()
            {
                @Override
                public String toString(String o)
                {
                    // Elements are returned unquoted; a null element prints as null through the
                    // "(%s)" wrapper.
                    return o;
                }
            });
    }

    /**
     * Returns "" for a null or empty array; otherwise renders up to three elements, each in
     * parentheses, comma separated, inside braces. For five elements only the first three reach
     * the converter and the result is "[showing 3 out of 5]:{(a), (b), (c) ,...}"; two elements
     * give "{(a), (b)}" with no prefix. A null among the first three reaches the converter, which
     * every overload except the String one dereferences; the raw Converter means element types are
     * not checked at compile time.
     */
    private static String tableToString(Object[] table, @SuppressWarnings("rawtypes")
    Converter converter)
    {
        if (table == null || table.length == 0)
        {
            return "";
        }
        int show = Math.min(DEFAULT_NUMBER_OF_ELEMENTS_TO_SHOW, table.length);
        // True only when elements were left out; this decides both the prefix and the trailing
        // marker.
        boolean cutTable = table.length > show;
        String showingStr = String.format(SHOW_N_OUT_OF_M, show, table.length);

        StringBuilder str = new StringBuilder();
        if (cutTable)
        {
            str.append(showingStr);
        }
        str.append("{");
        for (int i = 0; i < show; i++)
        {
            str.append(String.format("(%s)", converter.toString(table[i])));
            // The separator goes only between elements, so none follows the last one shown.
            if (i + 1 < show)
            {
                str.append(", ");
            }
        }
        if (cutTable)
        {
            str.append(AND_SO_ON);
        }
        str.append("}");
        return str.toString();
    }

    private static String cite(String text)
    {
        // Null always becomes <UNDEFINED> through this form.
        return cite(text, true);
    }

    private static String cite(String text, boolean defined)
    {
        // Null becomes <UNDEFINED> when defined is true and an empty string otherwise; any other
        // text, even an empty one, is wrapped in single quotes without escaping quotes it already
        // contains, so '' marks an empty value.
        if (text == null)
        {
            if (defined)
            {
                return UNDEFINED;
            } else
            {
                return "";
            }
        } else
        {
            return new StringBuilder("'").append(text).append("'").toString();
        }
    }

    public String listSampleTypes()
    {
        // Takes no parameters, so the line is the header, the command, two spaces and the outcome
        // suffix.
        return createMessage(LIST_SAMPLE_TYPES);
    }

}
