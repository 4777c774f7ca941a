/*
 * Builds the web client's DTOs from the service's beans, with one static entry point per kind of
 * answer: projects, explorer experiments, a full experiment, a sample generation, samples, plate
 * wells and a search result. The entry points share private helpers for samples, sample
 * references, persons, properties, data sets and search hits. Most array inputs pass through
 * nonNull first, so a null array from the service yields a zero-length DTO array. Single optional
 * objects, such as a registrator or a parent sample, stay null in the DTO when the bean gives
 * null. Dates and strings are passed on as the same objects, not copied.
 */
package ch.torrivo.cisd.lims.webclient.server;

import ch.torrivo.cisd.common.types.BooleanOrUnknown;
import ch.torrivo.cisd.lims.base.BaseExperiment;
import ch.torrivo.cisd.lims.base.FileProperty;
import ch.torrivo.cisd.lims.base.Material;
import ch.torrivo.cisd.lims.base.PlateDimension;
import ch.torrivo.cisd.lims.base.SampleComponent;
import ch.torrivo.cisd.lims.base.SampleComponentsLayout;
import ch.torrivo.cisd.lims.base.SampleTypeCode;
import ch.torrivo.cisd.lims.webclient.client.dto.Experiment;
import ch.torrivo.cisd.lims.webclient.client.dto.ExperimentAttachment;
import ch.torrivo.cisd.lims.webclient.client.dto.ExternalData;
import ch.torrivo.cisd.lims.webclient.client.dto.Invalidation;
import ch.torrivo.cisd.lims.webclient.client.dto.Person;
import ch.torrivo.cisd.lims.webclient.client.dto.PlateWells;
import ch.torrivo.cisd.lims.webclient.client.dto.Procedure;
import ch.torrivo.cisd.lims.webclient.client.dto.ProcessingInstruction;
import ch.torrivo.cisd.lims.webclient.client.dto.Project;
import ch.torrivo.cisd.lims.webclient.client.dto.Sample;
import ch.torrivo.cisd.lims.webclient.client.dto.SampleGeneration;
import ch.torrivo.cisd.lims.webclient.client.dto.SampleType;
import ch.torrivo.cisd.lims.webclient.client.dto.SearchHitDescription;
import ch.torrivo.cisd.lims.webclient.client.dto.SearchResult;
import ch.torrivo.cisd.lims.webclient.client.dto.SimpleEntityProperty;
import ch.torrivo.cisd.lims.webclient.client.dto.Well;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts the beans of the service (<code>ch.torrivo.cisd.lims.base</code>) to the DTOs of the
 * web client. A missing array becomes an empty one.
 */
final class DtoConverter
{
    /**
     * Holds only static methods and is never instantiated.
     */
    private DtoConverter()
    {
    }

    /**
     * Gives one project per input, in the same order. The array must be non-null because it is not
     * passed through nonNull, and each project must have a group.
     */
    static Project[] convertProjects(ch.torrivo.cisd.lims.base.Project[] projects)
    {
        final Project[] result = new Project[projects.length];
        for (int i = 0; i < projects.length; i++)
        {
            result[i] = new Project();
            result[i].setCode(projects[i].getCode());
            result[i].setGroupCode(projects[i].getGroup().getCode());
        }
        return result;
    }

    /** Converts experiments of the explorer: code and project code only. */
    static Experiment[] convertExperiments(BaseExperiment[] experiments)
    {
        // Fills code and project code only, and leaves every other DTO field at its default. The
        // array and each experiment's project must be non-null.
        final Experiment[] result = new Experiment[experiments.length];
        for (int i = 0; i < experiments.length; i++)
        {
            result[i] = new Experiment();
            result[i].setCode(experiments[i].getCode());
            result[i].setProjectCode(experiments[i].getProject().getCode());
        }
        return result;
    }

    /**
     * Converts the experiment with all its parts. The input samples are those of all its
     * procedures.
     */
    static Experiment convertExperiment(ch.torrivo.cisd.lims.base.Experiment experiment)
    {
        // Reuses the explorer conversion on a one-element array, so the code and project code are
        // filled exactly as in the explorer list, and then adds the remaining fields.
        final Experiment result = convertExperiments(new BaseExperiment[]
            { experiment })[0];
        result.setGroupCode(experiment.getProject().getGroup().getCode());
        // The study object is optional, and a missing one gives a null code.
        result.setStudyObjectCode(experiment.getStudyObject() == null ? null : experiment
                .getStudyObject().getCode());
        result.setRegistrator(convertPerson(experiment.getRegistrator()));
        result.setRegistrationDate(experiment.getRegistrationDate());
        result.setInvalidated(experiment.isInvalidated());
        result.setProperties(convertProperties(experiment.getProperties()));
        // Builds one attachment per file property, in the service's order. Each version of a file
        // is its own entry.
        final FileProperty[] files = nonNull(experiment.getFileProperties(), new FileProperty[0]);
        final ExperimentAttachment[] attachments = new ExperimentAttachment[files.length];
        for (int i = 0; i < files.length; i++)
        {
            attachments[i] = new ExperimentAttachment();
            attachments[i].setFileName(files[i].getFileName());
            attachments[i].setVersion(files[i].getVersion());
            attachments[i].setRegistrator(convertPerson(files[i].getRegistrator()));
            attachments[i].setRegistrationDate(files[i].getRegistrationDate());
        }
        result.setAttachments(attachments);
        final ch.torrivo.cisd.lims.base.ProcessingInstruction[] instructions =
                nonNull(experiment.getProcessingInstructions(),
                        new ch.torrivo.cisd.lims.base.ProcessingInstruction[0]);
        final ProcessingInstruction[] resultInstructions =
                new ProcessingInstruction[instructions.length];
        for (int i = 0; i < instructions.length; i++)
        {
            resultInstructions[i] = new ProcessingInstruction();
            resultInstructions[i].setProcedureTypeCode(instructions[i].getProcedureTypeCode());
            resultInstructions[i].setPath(instructions[i].getPath());
            resultInstructions[i].setDescription(instructions[i].getDescription());
        }
        result.setProcessingInstructions(resultInstructions);
        final ch.torrivo.cisd.lims.base.Procedure[] procedures =
                nonNull(experiment.getProcedures(), new ch.torrivo.cisd.lims.base.Procedure[0]);
        final Procedure[] resultProcedures = new Procedure[procedures.length];
        // The map is keyed by sample code and keeps insertion order. A later put of the same code
        // replaces the value but keeps the first position. For example, procedure A with inputs S1
        // and S2 and procedure B with inputs S2 and S3 give the inputs S1, S2, S3.
        final Map<String, Sample> inputSamples = new LinkedHashMap<String, Sample>();
        for (int i = 0; i < procedures.length; i++)
        {
            resultProcedures[i] = new Procedure();
            resultProcedures[i].setProcedureTypeCode(procedures[i].getProcedureType().getCode());
            resultProcedures[i].setResultSamples(convertSamples(procedures[i].getResultSamples()));
            // Inputs are fully converted samples, not references. A null input array of a
            // procedure contributes nothing.
            for (final Sample input : convertSamples(procedures[i].getInputSamples()))
            {
                inputSamples.put(input.getCode(), input);
            }
        }
        result.setProcedures(resultProcedures);
        // The map values become the array in first-use order.
        result.setInputSamples(inputSamples.values().toArray(new Sample[inputSamples.size()]));
        return result;
    }

    /**
     * The generator must be non-null because convertSample works on it directly. A null generated
     * array becomes empty.
     */
    static SampleGeneration convertSampleGeneration(
            ch.torrivo.cisd.lims.base.SampleGeneration sampleGeneration)
    {
        final SampleGeneration result = new SampleGeneration();
        result.setGenerator(convertSample(sampleGeneration.getGenerator()));
        result.setGenerated(convertSamples(sampleGeneration.getGenerated()));
        return result;
    }

    /**
     * Keeps order and length. A null array becomes empty, but each element must be non-null.
     */
    static Sample[] convertSamples(ch.torrivo.cisd.lims.base.Sample[] samplesOrNull)
    {
        final ch.torrivo.cisd.lims.base.Sample[] samples =
                nonNull(samplesOrNull, new ch.torrivo.cisd.lims.base.Sample[0]);
        final Sample[] result = new Sample[samples.length];
        for (int i = 0; i < samples.length; i++)
        {
            result[i] = convertSample(samples[i]);
        }
        return result;
    }

    /**
     * Starts from the reference form (code, type and invalidation), then adds the rest. The parent
     * and top go through convertSampleReference, so they are never fully converted, and the
     * conversion cannot recurse up a long chain of ancestors.
     */
    private static Sample convertSample(ch.torrivo.cisd.lims.base.Sample sample)
    {
        final Sample result = convertSampleReference(sample);
        result.setGeneratedFrom(convertSampleReference(sample.getGeneratedFrom()));
        result.setTop(convertSampleReference(sample.getTop()));
        // The control layout is optional, and a missing one gives a null code.
        result.setControlLayoutCode(sample.getControlLayout() == null ? null : sample
                .getControlLayout().getCode());
        result.setRegistrator(convertPerson(sample.getRegistrator()));
        result.setRegistrationDate(sample.getRegistrationDate());
        result.setProperties(convertProperties(sample.getProperties()));
        result.setMeasurementData(convertExternalData(sample.getMeasurementData()));
        result.setDerivedData(convertExternalData(sample.getDerivedData()));
        // Copied as given, so null stays null.
        result.setInconsistent(sample.getInconsistent());
        return result;
    }

    /** Converts a sample with its code, type and invalidation only. */
    private static Sample convertSampleReference(ch.torrivo.cisd.lims.base.Sample sampleOrNull)
    {
        // A null sample gives null, which lets the optional parent and top pass straight through.
        if (sampleOrNull == null)
        {
            return null;
        }
        final Sample result = new Sample();
        result.setCode(sampleOrNull.getCode());
        // The type is optional. Without it, the DTO's sample type stays null and no screening flag
        // is computed.
        if (sampleOrNull.getSampleType() != null)
        {
            final SampleType sampleType = new SampleType();
            sampleType.setCode(sampleOrNull.getSampleType().getCode());
            // The screening flag is looked up from the type code through SampleTypeCode rather
            // than taken from the service's type object.
            sampleType.setScreeningType(SampleTypeCode.getSampleTypeCode(
                    sampleType.getCode()).isScreeningPlate());
            result.setSampleType(sampleType);
        }
        final ch.torrivo.cisd.lims.base.Invalidation invalidation = sampleOrNull.getInvalidation();
        // The invalidation DTO is created only when the bean has one, so null keeps meaning the
        // sample is valid.
        if (invalidation != null)
        {
            result.setInvalidation(new Invalidation());
            result.getInvalidation().setReason(invalidation.getReason());
            result.getInvalidation().setRegistrator(convertPerson(invalidation.getRegistrator()));
            result.getInvalidation().setRegistrationDate(invalidation.getRegistrationDate());
        }
        return result;
    }

    /**
     * Builds one DTO per data set, in the same order, and is used for both measured and derived
     * data.
     */
    private static ExternalData[] convertExternalData(
            ch.torrivo.cisd.lims.base.ExternalData[] dataOrNull)
    {
        final ch.torrivo.cisd.lims.base.ExternalData[] data =
                nonNull(dataOrNull, new ch.torrivo.cisd.lims.base.ExternalData[0]);
        final ExternalData[] result = new ExternalData[data.length];
        for (int i = 0; i < data.length; i++)
        {
            result[i] = new ExternalData();
            result[i].setCode(data[i].getCode());
            // The procedure is optional. Without it the procedure type code stays null, but when
            // present its procedure type must be non-null.
            if (data[i].getProcedure() != null)
            {
                result[i].setProcedureTypeCode(data[i].getProcedure().getProcedureType().getCode());
            }
            result[i].setMeasurementTimestamp(data[i].getProductionDate());
            final BooleanOrUnknown complete = data[i].getComplete();
            // Maps the three-state value: null or UNKNOWN gives null, TRUE gives Boolean.TRUE, and
            // any other value gives Boolean.FALSE.
            result[i].setComplete(complete == null || complete == BooleanOrUnknown.UNKNOWN ? null
                    : Boolean.valueOf(complete == BooleanOrUnknown.TRUE));
            result[i].setFileFormatTypeCode(data[i].getFileFormatType() == null ? null : data[i]
                    .getFileFormatType().getCode());
            result[i].setLocation(data[i].getLocation());
            result[i].setObservableTypeCode(data[i].getObservableType() == null ? null : data[i]
                    .getObservableType().getCode());
            result[i].setParentDataSetCode(data[i].getParentDataSetCode());
            result[i].setDataProducerCode(data[i].getDataProducerCode());
        }
        return result;
    }

    /**
     * Converts the merged layout of a plate: its wells, each marked as a control if a control
     * layout sets it, and the codes of the connected control layouts.
     */
    static PlateWells convertPlateWells(PlateDimension dimension, SampleComponentsLayout layout)
    {
        // Dimension, layout and the layout's component array must all be non-null, since none goes
        // through nonNull. Each component becomes one well, in the component order.
        final PlateWells result = new PlateWells();
        result.setRows(dimension.getRows());
        result.setColumns(dimension.getColumns());
        final SampleComponent[] components = layout.getComponents();
        final Well[] wells = new Well[components.length];
        for (int i = 0; i < components.length; i++)
        {
            wells[i] = new Well();
            wells[i].setCode(components[i].getCode());
            wells[i].setRow(components[i].getWellCoordinates().getRow());
            wells[i].setColumn(components[i].getWellCoordinates().getColumn());
            // Calls equals on the constant code, so a null sample type code in the criteria gives
            // false. The criteria object itself must be non-null.
            wells[i].setControl(SampleTypeCode.CONTROL_LAYOUT.getCode().equals(
                    components[i].getSampleCriteria().getSampleTypeCode()));
            // Material fields are filled only when the component has a batch. Otherwise they stay
            // null and the property arrays stay empty.
            if (components[i].getMaterialBatch() != null)
            {
                final Material material = components[i].getMaterialBatch().getMaterial();
                wells[i].setMaterialBatchCode(components[i].getMaterialBatch().getCode());
                wells[i].setMaterialCode(material.getCode());
                wells[i].setMaterialTypeCode(material.getMaterialType().getCode());
                wells[i].setMaterialProperties(convertProperties(material.getProperties()));
                // Only a material that inhibits another one gets the inhibited material's code and
                // properties.
                if (material.getInhibitorOf() != null)
                {
                    wells[i].setInhibitedMaterialCode(material.getInhibitorOf().getCode());
                    wells[i].setInhibitedMaterialProperties(convertProperties(material
                            .getInhibitorOf().getProperties()));
                }
            }
        }
        result.setWells(wells);
        final List<String> controlLayoutCodes = new ArrayList<String>();
        // Collects the code of each connected control layout in the layout's order. A null array
        // gives an empty list.
        for (final ch.torrivo.cisd.lims.base.SampleCriteria control : nonNull(layout
                .getConnectedControlSamples(), new ch.torrivo.cisd.lims.base.SampleCriteria[0]))
        {
            controlLayoutCodes.add(control.getCode());
        }
        result.setControlLayoutCodes(controlLayoutCodes.toArray(new String[controlLayoutCodes
                .size()]));
        return result;
    }

    static SearchResult convertSearchResult(ch.torrivo.cisd.lims.base.SearchResult searchResult)
    {
        // Converts each hit array separately and copies the totals unchanged, so the arrays may be
        // shorter than the totals.
        final SearchResult result = new SearchResult();
        result.setExperiments(convertHits(searchResult.getExperiments()));
        result.setSamples(convertHits(searchResult.getSamples()));
        result.setMaterials(convertHits(searchResult.getMaterials()));
        result.setExperimentsFound(searchResult.getExperimentsFound());
        result.setSamplesFound(searchResult.getSamplesFound());
        result.setMaterialsFound(searchResult.getMaterialsFound());
        return result;
    }

    private static SearchHitDescription[] convertHits(
            ch.torrivo.cisd.lims.base.SearchHitDescription[] hitsOrNull)
    {
        final ch.torrivo.cisd.lims.base.SearchHitDescription[] hits =
                nonNull(hitsOrNull, new ch.torrivo.cisd.lims.base.SearchHitDescription[0]);
        final SearchHitDescription[] result = new SearchHitDescription[hits.length];
        for (int i = 0; i < hits.length; i++)
        {
            // The DTO has no setters, so both values go through its two-argument constructor.
            result[i] = new SearchHitDescription(hits[i].getEntity(), hits[i].getHitDescription());
        }
        return result;
    }

    /**
     * A null person gives null, and otherwise the four fields are copied unchanged.
     * Person.toString later decides how missing names or email show.
     */
    private static Person convertPerson(ch.torrivo.cisd.lims.base.Person personOrNull)
    {
        if (personOrNull == null)
        {
            return null;
        }
        final Person result = new Person();
        result.setUserId(personOrNull.getUserId());
        result.setFirstName(personOrNull.getFirstName());
        result.setLastName(personOrNull.getLastName());
        result.setEmail(personOrNull.getEmail());
        return result;
    }

    /**
     * The DTO exposes the value through tryGetUntypedValue, which returns whatever text the
     * service's getUntypedValue gave, null included.
     */
    private static SimpleEntityProperty[] convertProperties(
            ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty[] propertiesOrNull)
    {
        final ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty[] properties =
                nonNull(propertiesOrNull,
                        new ch.torrivo.cisd.lims.base.properties.SimpleEntityProperty[0]);
        final SimpleEntityProperty[] result = new SimpleEntityProperty[properties.length];
        for (int i = 0; i < properties.length; i++)
        {
            result[i] = new SimpleEntityProperty();
            result[i].setCode(properties[i].getCode());
            result[i].setUserLabel(properties[i].getUserLabel());
            result[i].setValue(properties[i].getUntypedValue());
        }
        return result;
    }

    /**
     * Returns the given array unchanged when it is not null, and otherwise the supplied empty one.
     * Callers pass a new zero-length array of the right type because Java cannot create an array
     * of the generic type T.
     */
    private static <T> T[] nonNull(T[] arrayOrNull, T[] emptyArray)
    {
        return arrayOrNull == null ? emptyArray : arrayOrNull;
    }
}
