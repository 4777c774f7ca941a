/*
 * Shows one experiment on request. load() asks the server for the experiment by project code and
 * code, under a loading mask; the answer goes to show(). show() fills the static
 * ExperimentSampleCache, then appends to the panel a title, the general part, the properties,
 * attachments and processing instructions parts, the input sample grid and one result sample grid
 * per procedure. The three optional parts appear only when their arrays are non-empty. The static
 * helpers build the titled, styled parts, and the three renderers turn values into cell text or
 * HTML.
 */
package ch.torrivo.cisd.lims.webclient.client.application;

import ch.torrivo.cisd.lims.webclient.client.application.context.ViewContext;
import ch.torrivo.cisd.lims.webclient.client.application.model.InputSampleGridModel;
import ch.torrivo.cisd.lims.webclient.client.application.model.ResultSampleGridModel;
import ch.torrivo.cisd.lims.webclient.client.application.renderer.BooleanRenderer;
import ch.torrivo.cisd.lims.webclient.client.application.ui.DatePropertyValueRenderer;
import ch.torrivo.cisd.lims.webclient.client.application.ui.IPropertyValueRenderer;
import ch.torrivo.cisd.lims.webclient.client.application.ui.ObjectPropertyValueRenderer;
import ch.torrivo.cisd.lims.webclient.client.dto.Experiment;
import ch.torrivo.cisd.lims.webclient.client.dto.ExperimentAttachment;
import ch.torrivo.cisd.lims.webclient.client.dto.Procedure;
import ch.torrivo.cisd.lims.webclient.client.dto.ProcessingInstruction;
import ch.torrivo.cisd.lims.webclient.client.dto.Sample;
import ch.torrivo.cisd.lims.webclient.client.dto.SimpleEntityProperty;

import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The panel showing an experiment: its general fields, properties, attachments and processing
 * instructions, the grid of its input samples and, per procedure, the grid of the result samples.
 * The experiment is fetched by {@link #load()}.
 */
final class ExperimentContentPanel extends Composite implements ILoadable
{
    private final ViewContext viewContext;

    private final Experiment experiment;

    private final VerticalPanel panel = new VerticalPanel();

    /**
     * Renders codes, descriptions and property values as plain cell text.
     */
    private final IPropertyValueRenderer textRenderer;

    /**
     * Its output goes into cells through setHTML rather than setText, so the markup it produces is
     * kept.
     */
    private final IPropertyValueRenderer personRenderer;

    private final IPropertyValueRenderer dateRenderer;

    /**
     * @param experiment The experiment to show; only its code and project code are used.
     */
    ExperimentContentPanel(final ViewContext viewContext, final Experiment experiment)
    {
        this.viewContext = viewContext;
        this.experiment = experiment;
        final IMessageResources messageResources = viewContext.getMessageResources();
        textRenderer = new ObjectPropertyValueRenderer(messageResources);
        personRenderer = new PropertyValueRenderers.PersonPropertyValueRenderer(messageResources);
        dateRenderer = new DatePropertyValueRenderer(messageResources);
        // The panel spans its container's width, with 5 pixels of spacing around its parts.
        panel.setWidth("100%");
        panel.setSpacing(5);
        initWidget(panel);
    }

    /** @return an empty part of a content panel. */
    static final VerticalPanel createVerticalPanelPart()
    {
        final VerticalPanel part = new VerticalPanel();
        part.setStyleName("lims-panel-part");
        return part;
    }

    /** @return the title of a part of a content panel. */
    static final Widget createPartTitle(final String title)
    {
        final HTML html = new HTML(title);
        html.setStyleName("lims-part-title");
        return html;
    }

    /** @return a part of a content panel with <var>title</var> above <var>content</var>. */
    static final VerticalPanel createPart(final String title, final Widget content)
    {
        // Starts from the styled empty part and widens it to the full width, so the title and
        // content span the panel.
        final VerticalPanel part = createVerticalPanelPart();
        part.setWidth("100%");
        part.add(createPartTitle(title));
        part.add(content);
        return part;
    }

    /** @return a table with a header row of <var>headers</var>. */
    private static final FlexTable createTable(final String[] headers)
    {
        final FlexTable table = new FlexTable();
        for (int i = 0; i < headers.length; i++)
        {
            // Headers fill row 0, so callers put data from row 1 on; three headers fill cells
            // (0,0), (0,1) and (0,2).
            table.setText(0, i, headers[i]);
            table.getCellFormatter().setStyleName(0, i, "simple-table-header-td");
        }
        return table;
    }

    /** Adds a row of <var>label</var> and an empty value to a two-column <var>table</var>. */
    private static final int addRow(final FlexTable table, final String label)
    {
        // getRowCount is the index just past the last row, so each call appends a row: 0 on an
        // empty table, then 1, and so on.
        final int row = table.getRowCount();
        table.setText(row, 0, label);
        table.getCellFormatter().setStyleName(row, 0, "simple-table-header-td");
        // Returns the new row so the caller can set its value in column 1.
        return row;
    }

    private final Widget createGeneralPart(final Experiment exp)
    {
        final IMessageResources messageResources = viewContext.getMessageResources();
        final FlexTable table = new FlexTable();
        // Each addRow runs before the value of its row is set, so the rows appear in the order
        // written here: project, group, study, registrator, registration, invalid.
        table.setText(addRow(table, messageResources.getProjectCodeLabel()), 1, textRenderer
                .render(exp.getProjectCode()));
        table.setText(addRow(table, messageResources.getGroupCodeLabel()), 1, textRenderer
                .render(exp.getGroupCode()));
        table.setText(addRow(table, messageResources.getExperimentStudyLabel()), 1, textRenderer
                .render(exp.getStudyObjectCode()));
        // setHTML, because the person renderer produces markup.
        table.setHTML(addRow(table, messageResources.getRegistratorLabel()), 1, personRenderer
                .render(exp.getRegistrator()));
        table.setText(addRow(table, messageResources.getRegistrationLabel()), 1, dateRenderer
                .render(exp.getRegistrationDate()));
        // The invalidated flag is shown through BooleanRenderer.toStringYesNo, not through a
        // property renderer.
        table.setText(addRow(table, messageResources.getInvalidLabel()), 1, BooleanRenderer
                .toStringYesNo(exp.isInvalidated()));
        return createPart(messageResources.getExperimentPanelGeneralTitle(), table);
    }

    private final Widget createPropertiesPart(final SimpleEntityProperty[] properties)
    {
        final FlexTable table = new FlexTable();
        // One row per property, in array order, with the untyped value passed to the text
        // renderer.
        for (int i = 0; i < properties.length; i++)
        {
            table.setText(addRow(table, properties[i].getUserLabel()), 1, textRenderer
                    .render(properties[i].tryGetUntypedValue()));
        }
        return createPart(viewContext.getMessageResources().getExperimentPanelPropertiesTitle(),
                table);
    }

    /** Shows the newest version of each file, with the number of older versions. */
    private final Widget createAttachmentsPart(final ExperimentAttachment[] attachments)
    {
        final IMessageResources messageResources = viewContext.getMessageResources();
        // LinkedHashMap keeps file names in the order they first appear in the array, so the table
        // rows follow that order.
        final Map<String, ExperimentAttachment> newestByName =
                new LinkedHashMap<String, ExperimentAttachment>();
        final Map<String, Integer> countByName = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < attachments.length; i++)
        {
            final String name = attachments[i].getFileName();
            final ExperimentAttachment newest = newestByName.get(name);
            // Only a strictly higher version replaces the kept one, so on equal versions the first
            // one seen stays. For versions 1, 3, 2 of one file, version 3 is kept.
            if (newest == null || newest.getVersion() < attachments[i].getVersion())
            {
                newestByName.put(name, attachments[i]);
            }
            final Integer count = countByName.get(name);
            // Counts every version of a name, the newest included; versions 1, 3, 2 give 3.
            countByName.put(name, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
        }
        final FlexTable table =
                createTable(new String[]
                    { messageResources.getFilePropertyFileNameLabel(),
                            messageResources.getFilePropertyVersionLabel(),
                            messageResources.getRegistratorLabel(),
                            messageResources.getRegistrationLabel(),
                            messageResources.getFilePropertyOldVersionLabel() });
        // Row 0 holds the headers from createTable.
        int row = 1;
        for (final ExperimentAttachment attachment : newestByName.values())
        {
            // Subtracts the newest version itself: a count of 3 gives 2 older versions. A file
            // with a single version gives 0 and shows a dash.
            final int oldVersions = countByName.get(attachment.getFileName()).intValue() - 1;
            table.setText(row, 0, attachment.getFileName());
            table.setText(row, 1, Integer.toString(attachment.getVersion()));
            table.setHTML(row, 2, personRenderer.render(attachment.getRegistrator()));
            table.setText(row, 3, dateRenderer.render(attachment.getRegistrationDate()));
            table.setText(row, 4, oldVersions == 0 ? "-" : messageResources
                    .getFilePropertyOldVersionCount(oldVersions));
            row++;
        }
        return createPart(messageResources.getExperimentPanelAttachmentsTitle(), table);
    }

    private final Widget createProcessingInstructionsPart(
            final ProcessingInstruction[] instructions)
    {
        final IMessageResources messageResources = viewContext.getMessageResources();
        final FlexTable table =
                createTable(new String[]
                    { messageResources.getProcessingInstructionProcedureTypeLabel(),
                            messageResources.getProcessingInstructionPathLabel(),
                            messageResources.getProcessingInstructionDescriptionLabel() });
        for (int i = 0; i < instructions.length; i++)
        {
            // i + 1 skips the header row, so instruction 0 goes into row 1.
            table.setText(i + 1, 0, textRenderer.render(instructions[i].getProcedureTypeCode()));
            table.setText(i + 1, 1, textRenderer.render(instructions[i].getPath()));
            table.setText(i + 1, 2, textRenderer.render(instructions[i].getDescription()));
        }
        return createPart(messageResources.getProcessingInstructionTitle(), table);
    }

    /**
     * Caches the input and result samples, then the samples these were generated from, so that
     * every sample code the grids show is found in the cache.
     */
    private static final void fillSampleCache(final Experiment exp)
    {
        // The cache is static and shared across panels, so it is emptied first to drop the samples
        // of any experiment shown before.
        ExperimentSampleCache.clear();
        final Sample[] inputs = exp.getInputSamples();
        for (int i = 0; i < inputs.length; i++)
        {
            // add ignores a code that is already cached, so an input sample wins over a later
            // sample with the same code.
            ExperimentSampleCache.add(inputs[i]);
        }
        final Procedure[] procedures = exp.getProcedures();
        for (int i = 0; i < procedures.length; i++)
        {
            final Sample[] results = procedures[i].getResultSamples();
            for (int j = 0; j < results.length; j++)
            {
                ExperimentSampleCache.add(results[j]);
            }
        }
        // A second pass, run after every input and result sample is cached. A parent or top sample
        // therefore never displaces an input or result sample with the same code.
        for (int i = 0; i < procedures.length; i++)
        {
            final Sample[] results = procedures[i].getResultSamples();
            for (int j = 0; j < results.length; j++)
            {
                if (results[j].getGeneratedFrom() != null)
                {
                    ExperimentSampleCache.add(results[j].getGeneratedFrom());
                }
                if (results[j].getTop() != null)
                {
                    ExperimentSampleCache.add(results[j].getTop());
                }
            }
        }
    }

    private final void show(final Experiment exp)
    {
        final IMessageResources messageResources = viewContext.getMessageResources();
        // Filled before the grids below are built, because the samples of their cells are looked
        // up in this cache.
        fillSampleCache(exp);
        final HTML title = new HTML(messageResources.getExperimentPanelTitle(exp.getCode()));
        title.setStyleName("lims-font-big");
        panel.add(title);
        panel.add(createGeneralPart(exp));
        // Optional parts are left out when empty. The general part and the input grid are always
        // added, even when there are no input samples.
        if (exp.getProperties().length > 0)
        {
            panel.add(createPropertiesPart(exp.getProperties()));
        }
        if (exp.getAttachments().length > 0)
        {
            panel.add(createAttachmentsPart(exp.getAttachments()));
        }
        if (exp.getProcessingInstructions().length > 0)
        {
            panel.add(createProcessingInstructionsPart(exp.getProcessingInstructions()));
        }
        // The cell listener gets this panel's DOM element, the view context and the experiment
        // code.
        panel.add(createPart(messageResources.getExperimentPanelInputsTitle(), new ModelBasedGrid(
                messageResources, exp.getInputSamples(),
                new InputSampleGridModel(messageResources), new InputSamplesCellListener(
                        getElement(), viewContext, exp.getCode()))));
        final Procedure[] procedures = exp.getProcedures();
        // One part per procedure, in array order, titled with its procedure type code and showing
        // a grid of its result samples.
        for (int i = 0; i < procedures.length; i++)
        {
            panel.add(createPart(messageResources.getExperimentPanelProcedureTitle(procedures[i]
                    .getProcedureTypeCode()), new ModelBasedGrid(messageResources, procedures[i]
                    .getResultSamples(), new ResultSampleGridModel(messageResources),
                    new ResultSamplesCellListener(getElement(), viewContext, exp.getCode()))));
        }
    }

    //
    // ILoadable
    //

    public final void load()
    {
        // Only the project code and code of the given experiment are sent. The mask is shown as
        // soon as the callback is created, and a failure removes the mask and shows an error box.
        viewContext.getLimService().getExperiment(experiment.getProjectCode(),
                experiment.getCode(), new AbstractAsyncCallbackWithLoadingMask(viewContext)
                    {
                        @Override
                        protected final void afterSuccess(final Object result)
                        {
                            // The result is cast to Experiment. show builds every part from this
                            // fetched experiment, not from the one given to the constructor.
                            show((Experiment) result);
                        }
                    });
    }
}
