/*
 * Builds a NewExperiment from one parsed row of properties. The factory's createObjectSetter
 * returns a fresh setter for a given experiment type code, root directory and property schema. The
 * setter receives column name/value pairs through setSpecificProperty. Most columns are copied
 * onto the experiment as they are. The cell_plates and processing_instructions values instead go
 * through nested file-based converters built on the root directory. One experiment object is
 * created in the constructor and is both filled by the setters and returned by
 * createEntityPropertiesHolder, so the mandatory-column check reads the same object the row is
 * written into.
 */
package ch.torrivo.cisd.lims.client.commands;

import ch.torrivo.cisd.common.parser.IPropertiesSetter;
import ch.torrivo.cisd.common.parser.IPropertyObjectFactory;
import ch.torrivo.cisd.common.parser.filter.ExcludeEmptyAndCommentLineFilter;
import ch.torrivo.cisd.common.utilities.FileUtilities;
import ch.torrivo.cisd.lims.base.NewExperiment;
import ch.torrivo.cisd.lims.base.ProcessingInstruction;
import ch.torrivo.cisd.lims.base.properties.IEntityPropertiesSchema;
import ch.torrivo.cisd.lims.client.commands.factory.AbstractFileBasedConverter;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;

final class ExperimentPropertiesSetter extends AbstractPropertiesSetter<NewExperiment>
{
    /**
     * Column names are matched case-insensitively in setSpecificProperty, so "CODE" and "code"
     * reach the same field.
     */
    private static final String PROP_CODE = "code";

    private static final String PROP_DESC = "description";

    private static final String PROP_CONTROL_LAYOUT = "control_layout";

    private static final String PROP_CELL_PLATES = "cell_plates";

    private static final String PROP_PROC_INSTRS = "processing_instructions";

    private static final String PROP_STUDY_OBJ = "study_object";

    private static final String PROP_PROJ_CODE = "project";

    private static final String PROP_STUDY_OBJ_TYPE = "study_object_type";

    /**
     * Turns a file into plate codes: each line left after empty and comment lines are dropped
     * becomes one array element.
     */
    private static final class CellPlatesConverter extends
            AbstractFileBasedConverter<String[]>
    {
        CellPlatesConverter(File rootDir)
        {
            super(rootDir);
        }

        //
        // AbstractFileBasedConverter
        //

        @Override
        protected final String[] convert(File file)
        {
            return FileUtilities
                    .loadToStringList(file, ExcludeEmptyAndCommentLineFilter.INSTANCE)
                    .toArray(ArrayUtils.EMPTY_STRING_ARRAY);
        }

        /**
         * Empty array used as the experiment's cell plates until a cell_plates column supplies a
         * file.
         */
        @Override
        public final String[] getDefaultValue()
        {
            return ArrayUtils.EMPTY_STRING_ARRAY;
        }
    }

    /**
     * Loads processing instructions from a tab-separated file, creating a
     * ProcessingInstructionPropertiesSetter per header list with that file.
     */
    private static final class ProcessingInstructionsConverter extends
            AbstractFileBasedConverter<ProcessingInstruction[]>
    {
        /**
         * Shared zero-length array, used both as the toArray type and as the default value.
         */
        private final static ProcessingInstruction[] PROCESSING_INSTRUCTION_EMPTY_ARRAY =
                new ProcessingInstruction[0];

        ProcessingInstructionsConverter(File rootDir)
        {
            super(rootDir);
        }

        @Override
        protected final ProcessingInstruction[] convert(final File file)
        {
            final BisTabFileLoader<ProcessingInstruction> tabFileLoader =
                    new BisTabFileLoader<ProcessingInstruction>(
                            new IDelegatedPropertyObjectFactory<ProcessingInstruction>()
                                {

                                    public IPropertiesSetter<ProcessingInstruction> createObjectSetter(
                                            List<TableColumnHeader> columnHeaders)
                                    {
                                        return ProcessingInstructionPropertiesSetter
                                                .create(ProcessingInstructionPropertiesSetter.class,
                                                        columnHeaders, file);
                                    }

                                });
            return tabFileLoader.load(file).toArray(PROCESSING_INSTRUCTION_EMPTY_ARRAY);
        }

        @Override
        public final ProcessingInstruction[] getDefaultValue()
        {
            return PROCESSING_INSTRUCTION_EMPTY_ARRAY;
        }
    }

    private final CellPlatesConverter cellPlatesConverter;

    private final ProcessingInstructionsConverter processingInstructionsConverter;

    /**
     * The single entity this setter fills; every property setter call mutates it.
     */
    private final NewExperiment result;

    public static IPropertyObjectFactory<NewExperiment> createFactory(
            final String experimentTypeCode, final File rootDir,
            final IEntityPropertiesSchema schema)
    {
        return new IPropertyObjectFactory<NewExperiment>()
            {
                // Each call yields a new setter and therefore a new NewExperiment, so rows never
                // share state.
                public final IPropertiesSetter<NewExperiment> createObjectSetter()
                {
                    return new ExperimentPropertiesSetter(experimentTypeCode, rootDir, schema);
                }
            };
    }

    private ExperimentPropertiesSetter(final String experimentTypeCode, final File rootDir,
            final IEntityPropertiesSchema schema)
    {
        super(schema);
        cellPlatesConverter = new CellPlatesConverter(rootDir);
        processingInstructionsConverter = new ProcessingInstructionsConverter(rootDir);

        result = new NewExperiment();
        result.setExperimentTypeCode(experimentTypeCode);
        // Defaults make both arrays non-null even when the row has no matching columns.
        result.setProcessingInstructions(processingInstructionsConverter.getDefaultValue());
        result.setCellPlates(cellPlatesConverter.getDefaultValue());
    }

    //
    // AbstractPropertiesSetter
    //

    @Override
    protected final List<String> getMandatorySpecificColumns(final boolean onlyMissing)
    {
        // Study object, project and study object type are mandatory; each name is paired with
        // whether its value is still unset, and ConditionalList built with onlyMissing uses that
        // pairing to choose the names returned.
        final ConditionalList<String> result = new ConditionalList<String>(onlyMissing);
        result.add(PROP_STUDY_OBJ, this.result.getStudyObjectCode() == null);
        result.add(PROP_PROJ_CODE, this.result.getProjectCode() == null);
        result.add(PROP_STUDY_OBJ_TYPE, this.result.getStudyObjectTypeCode() == null);
        return result.toList();
    }

    @Override
    protected final NewExperiment createEntityPropertiesHolder()
    {
        // Returns the same instance on every call rather than a new object.
        return result;
    }

    @Override
    protected final boolean setSpecificProperty(final String name, final String valueOrNull)
    {
        // Code, description and control layout are optional and are stored without checks; the
        // converted columns are handed to their converters instead of being stored as text.
        boolean successful = true;
        if (name.equalsIgnoreCase(PROP_CODE))
        {
            result.setCode(valueOrNull);
        } else if (name.equalsIgnoreCase(PROP_CELL_PLATES))
        {
            final String[] cellPlates = cellPlatesConverter.convert(valueOrNull);
            result.setCellPlates(cellPlates);
        } else if (name.equalsIgnoreCase(PROP_PROC_INSTRS))
        {
            final ProcessingInstruction[] processingInstrs =
                    processingInstructionsConverter.convert(valueOrNull);
            result.setProcessingInstructions(processingInstrs);
        } else if (name.equalsIgnoreCase(PROP_CONTROL_LAYOUT))
        {
            result.setControlLayoutCode(valueOrNull);
        } else if (name.equalsIgnoreCase(PROP_DESC))
        {
            result.setDescription(valueOrNull);
        } else if (name.equalsIgnoreCase(PROP_PROJ_CODE))
        {
            result.setProjectCode(valueOrNull);
        } else if (name.equalsIgnoreCase(PROP_STUDY_OBJ))
        {
            result.setStudyObjectCode(valueOrNull);
        } else if (name.equalsIgnoreCase(PROP_STUDY_OBJ_TYPE))
        {
            result.setStudyObjectTypeCode(valueOrNull);
        } else
        {
            // Any other name is reported as not handled by returning false.
            successful = false;
        }
        return successful;
    }
}
